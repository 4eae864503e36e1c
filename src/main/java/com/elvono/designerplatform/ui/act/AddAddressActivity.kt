/*
 * Form for adding a shipping address or editing an existing one. When address is set, its fields
 * are prefilled, and toggling the default switch at once resends the stored address with the new
 * isdefault through addAddress. The add button checks four fields in order, then builds a map and
 * sends it through addAddress2. The region is picked in CitySelectActivity, started for a result;
 * onActivityResult keeps the chosen area and writes the region text. Any addResult value sets
 * RESULT_OK and leaves the screen.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ym.com.network.model.AddressListData
import app.ym.com.network.model.CityModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.viewmodel.AddressViewModel
import kotlinx.android.synthetic.main.activity_add_address.*

class AddAddressActivity: BaseActivity() {

    // null when adding a new address, set when editing an existing one
    @JvmField
    var address: AddressListData? = null

    // Created lazily on first access, so the view model lookup happens after the activity exists.
    internal val model: AddressViewModel by lazy { ViewModelProviders.of(this).get(
        AddressViewModel::class.java) }

    // Area chosen in the city picker. It stays null until the picker returns OK, and once set its
    // id takes priority over the edited address's areaId.
    private var area: CityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)

        break_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        // address is set from the intent's "obj" extra by the injector; null means a new address.
        if(address == null){
            title_str.text = "添加收货地址"
        }else{
            title_str.text = "修改收货地址"
        }

        region.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ARouter.getInstance().build("/base/path/CitySelectActivity").navigation(
                    this@AddAddressActivity,
                    Activity.RESULT_FIRST_USER + 1000
                )
            }
        })

        address?.let {
            val ad = it

            // Only the exact value "1" checks the switch; any other value leaves it unchecked.
            switch1.isChecked = ad.isdefault=="1"
            name.setText(ad.realname)
            detailed.setText(ad.address)
            phone_ed.setText(ad.mobile)
            region.text = ad.province + " " + ad.city + " " + ad.area


            // The listener is attached after isChecked is set above, so prefilling does not fire a
            // save. It sends the address as loaded, not the values currently typed in the fields.
            switch1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                    val map: HashMap<String, String> = HashMap()
                    map["id"] = ad.id
                    map["realname"] = ad.realname
                    map["mobile"] = ad.mobile
                    map["address"] = ad.address
                    map["datavalue"] = ad.datavalue
                    map["isdefault"] = if(isChecked) "1" else "0"
                    map["areas"] = ad.province + " " + ad.city + " " + ad.area
                    // A null areaId is sent as an empty string.
                    map["areaId"] = ad.areaId ?: ""
                    model.addAddress(map)
                }
            })
        }

        add_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when {
                    // The checks run in order, so only the first empty field gets a toast.
                    // Whitespace-only text passes, because isEmpty is used.
                    name.text.toString().isEmpty() -> {
                        Toast.makeText(this@AddAddressActivity, "未填写收货人", Toast.LENGTH_SHORT)
                            .show()
                    }
                    phone_ed.text.toString().isEmpty() -> {
                        Toast.makeText(this@AddAddressActivity, "未填写收货人电话", Toast.LENGTH_SHORT)
                            .show()
                    }
                    region.text.toString().isEmpty() -> {
                        Toast.makeText(this@AddAddressActivity, "未填写地址", Toast.LENGTH_SHORT)
                            .show()
                    }
                    detailed.text.toString().isEmpty() -> {
                        Toast.makeText(this@AddAddressActivity, "未填写详细地址", Toast.LENGTH_SHORT)
                            .show()
                    }
                    else -> {
                        val map: HashMap<String, String> = HashMap()

                        if(address != null){
                            // The id is added only when editing, so a new address is sent without
                            // an id.
                            map["id"] = address!!.id
                        }

                        // If editing and nothing was picked, this sends address.areaId (or "" if
                        // that is null). If the picker returned a result, it sends area.id. For a
                        // new address with no pick, it sends "".
                        map["areaId"] = if(area == null) address?.areaId ?: "" else area?.id ?: ""
                        map["realname"] = name.text.toString()
                        map["mobile"] = phone_ed.text.toString()
                        map["address"] = detailed.text.toString()
                        map["isdefault"] = if(switch1.isChecked) "1" else "0"
                        map["is_from_wx"] = "1"
                        map["areas"] = region.text.toString()

                        model.addAddress2(map)
                    }
                }

            }
        })

        // The value itself is ignored: any emission, even null, returns RESULT_OK to the caller.
        model.addResult.observe(this, object : Observer<String> {
            override fun onChanged(result: String?) {
                setResult(Activity.RESULT_OK);
                onBackPressed()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Activity.RESULT_FIRST_USER + 1000 && resultCode == Activity.RESULT_OK) {
            // Without result data, the region text and area stay unchanged.
            data ?: return
            val province = data.getParcelableExtra<CityModel>("province")
            val city = data.getParcelableExtra<CityModel>("city")
            area = data.getParcelableExtra("area")
            // Example: province "A", a city whose name starts with the 省直辖县级 prefix, and area "C"
            // give "A A辖区 C". Otherwise the city name is used, as in "A B C". If area is null, the
            // template writes "null".
            region.text = "${province.areaName} ${if (city.areaName.startsWith("省直辖县级")) "${province.areaName}辖区 " else "${city.areaName} "}${area?.areaName}"
        }
    }

}
