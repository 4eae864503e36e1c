/*
 * Lets the user pick one of two roles before registration and passes it on as the id extra of the
 * registerInfo route. The choice lives in selectLevel, which the radio group sets and the next
 * button reads, and the registration result is relayed back to this screen's caller.
 */
package com.elvono.designerplatform.ui.act

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.widget.MyRadioGroup

class RegisterLevelActivity: BaseActivity() {


    private var selectLevel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_level)

        findViewById<TextView>(R.id.next_btn).setOnClickListener {
            // selectLevel stays empty until a radio button is checked, so without a choice the
            // toast shows and no navigation happens.
            if (selectLevel.isEmpty()) {
                Toast.makeText(this, "请选择角色", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Request code 1 used here is the one matched in onActivityResult.
            ARouter.getInstance()
                .build("/base/path/registerInfo")
                .withString("id", selectLevel)
                .navigation(this, 1, LoginNavigationCallbackImpl())
        }

        findViewById<MyRadioGroup>(R.id.radio_group).setOnCheckedChangeListener(object: MyRadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: MyRadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.radio_1 -> selectLevel = "0"
                    R.id.radio_2 -> selectLevel = "1"
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from request 1 is passed up with its data; a cancel leaves this
        // screen open.
        if (requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK,data)
            finish()
        }
    }
}
