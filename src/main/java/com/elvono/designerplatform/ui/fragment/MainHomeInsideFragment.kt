/*
 * Shows a fixed list of three sample entries in a vertical list. The entries are built in
 * onViewCreated from constants and bundled images, with no view model or network request. The data
 * list is filled before the adapter is created, so the adapter sees all three entries on its first
 * layout.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.testModel.HomeInsideModel
import com.elvono.designerplatform.ui.adapter.InsideRecycler

class MainHomeInsideFragment : BaseFragment() {
    private lateinit var adapter: InsideRecycler
    /**
     * The adapter keeps this same instance, so any change to it must be followed by a notify call
     * on the adapter.
     */
    private val data: ArrayList<HomeInsideModel> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three entries share this one list instance, so changing it affects every entry.
        val style = ArrayList<String>()
        style.add("创意设计")
        style.add("封面设计")
        style.add("网页设计")

        // Each entry uses a bundled mipmap image, so the list renders without any network data.
        // The list outlives the view, so a recreated view starts it again from empty.
        data.clear()
        data.add(
            HomeInsideModel(
                "1", "VIO Trip Plan Concept Page封面设计",
                "", "今天", "30", "1","王小明", "", R.mipmap.inside_img_1, style, "1000.0"
            )
        )

        data.add(
            HomeInsideModel(
                "2", "Digital官网UI设计",
                "", "今天", "23", "12","Lena Brook", "", R.mipmap.inside_img_2, style, "3000.0"
            )
        )

        data.add(
            HomeInsideModel(
                "3", "Wallet and Card Page of Finance APP …",
                "", "今天", "123", "52","Lena Brook", "", R.mipmap.inside_img_3, style, "13000.0"
            )
        )

        // The layout manager is set before the adapter, giving the list its vertical layout from
        // the first pass.
        requireView().findViewById<RecyclerView>(R.id.words_recycler).layoutManager = LinearLayoutManager(context)
        // Built after the three entries are added, so no notify call is needed.
        adapter = InsideRecycler(requireContext(), data)
        adapter.setRecyclerCallback(object : RecyclerCallback<HomeInsideModel> {
            override fun onItemClick(position: HomeInsideModel) {

            }

        })
        requireView().findViewById<RecyclerView>(R.id.words_recycler).adapter = adapter

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inside_home, container, false)
    }

}
