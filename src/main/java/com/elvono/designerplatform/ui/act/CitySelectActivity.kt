/*
 * Lets the user drill down through three place levels in a single list, then returns the chosen
 * province, city and area to the caller. Each tap asks CityViewModel for the children of the
 * tapped item's id. The actsListResult observer then refills the shared list, so one RecyclerView
 * shows each level in turn. Picks must arrive at level 0, then 1, then 2, because the level-2
 * branch reads the two earlier picks.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.CityModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.adapter.CityRecycler
import com.elvono.designerplatform.viewmodel.CityViewModel

import kotlinx.android.synthetic.main.activity_select_citys.*

class CitySelectActivity : BaseActivity(){

    private val model: CityViewModel by lazy {
        ViewModelProvider(this).get(CityViewModel::class.java)
    }
    private val data = ArrayList<CityModel>()
    private lateinit var adapter:CityRecycler
    private lateinit var province:CityModel
    private lateinit var city:CityModel
    private lateinit var area:CityModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_citys)
        break_btn.setOnClickListener {
            finish()
        }
        title_str.text = "请选择"
        city_recycler.layoutManager = LinearLayoutManager(this)
        adapter = CityRecycler(this,data)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<CityModel>{
            override fun onItemClick(type: Int, position: CityModel) {
                // This request fires for every tap, including the final level-2 tap that closes
                // the screen.
                model.getList(position.id)
                // Level is compared as a string, and any other value only loads children without
                // recording a pick.
                when(position.level){
                    "0"->{
                        province = position
                    }
                    "1"->{
                        city = position
                    }
                    "2"->{
                        area = position
                        var intent = Intent()
                        // The caller reads the three picks from the result Intent under these
                        // keys.
                        intent.putExtra("province",province)
                        intent.putExtra("city",city)
                        intent.putExtra("area",area)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }
                }
            }
        })
        city_recycler.adapter = adapter
        // data is the list the adapter was built with, so it is cleared and refilled in place
        // rather than replaced.
        model.actsListResult.observe(this, Observer {list->
            data.clear()
            data.addAll(list)
            adapter.notifyDataSetChanged()
        })
        // An empty id requests the starting list before any item is tapped.
        model.getList("")
    }

}
