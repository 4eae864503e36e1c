/*
 * Shows a five-column grid of navigation tabs taken from the "list" Parcelable array in the
 * fragment arguments. When there are five or fewer tabs, blank entries are added before the list
 * is handed to TabAdvRecycler. A tapped entry is passed to urlDispense with its url and navname.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.HomeNavTabModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.adapter.TabAdvRecycler

class MallAdvTabFragment : BaseFragment() {

    /**
     * This is assigned only when the arguments hold a list, so reading it in any other case
     * throws.
     */
    private lateinit var adapter: TabAdvRecycler

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var tabs = arguments?.getParcelableArrayList<HomeNavTabModel>("list")

        // Turning off nested scrolling keeps the grid from handling scroll gestures itself, so any
        // scrolling container around it does the scrolling.
        requireView().findViewById<RecyclerView>(R.id.tab_recycler).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.tab_recycler).layoutManager =
            GridLayoutManager(context, 5)

        if (tabs != null) {
            // Five blank models are appended, for example 3 tabs become 8 entries. A list of 6 or
            // more is left as it is.
            if (tabs.size <= 5) {
                tabs.add(HomeNavTabModel("", "", "", "", "", "", "", ""))
                tabs.add(HomeNavTabModel("", "", "", "", "", "", "", ""))
                tabs.add(HomeNavTabModel("", "", "", "", "", "", "", ""))
                tabs.add(HomeNavTabModel("", "", "", "", "", "", "", ""))
                tabs.add(HomeNavTabModel("", "", "", "", "", "", "", ""))
            }
            adapter = TabAdvRecycler(requireContext(), tabs)
            adapter.setRecyclerCallback(object : MultipleRecyclerCallback<HomeNavTabModel> {
                // The second parameter holds the tapped model itself, not an index.
                override fun onItemClick(type: Int, position: HomeNavTabModel) {
                    clickEvent(position)
                }
            })
            requireView().findViewById<RecyclerView>(R.id.tab_recycler).adapter = adapter
        }

    }

    private fun clickEvent(tab: HomeNavTabModel) {
        urlDispense(tab.url, tab.navname)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_mall_adv_tab, container, false)
    }


}
