/*
 * Feeds a ViewPager2 with one InformationFragment per InformationTypeModel, in list order, each
 * carrying its type's id as an argument.
 */
package com.elvono.designerplatform.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ym.com.network.model.InformationTypeModel
import com.elvono.designerplatform.ui.fragment.InformationFragment
import java.util.ArrayList

class InformationFragmentAdapter(fragment: Fragment, val data:ArrayList<InformationTypeModel>): FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun createFragment(position: Int): InformationFragment {
        val fragment = InformationFragment()
        val bundle = Bundle()
        // Values under the "id" argument key are kept when the framework recreates the fragment,
        // which constructor parameters would not be.
        bundle.putString("id",data[position].id)
        fragment.arguments = bundle
        return fragment
    }
}
