/*
 * Handles sign-in by checking that the account and password fields are filled, passing them to
 * LoginViewModel.login, and reacting when loginResult emits a string. That string is registered as
 * the JPush alias. When no type was routed in, MyApplication.closeAll runs and MainActivity opens;
 * the activity then returns RESULT_OK and finishes. The account field is prefilled from
 * SharedPrefs, skip leaves the screen, forget and register route elsewhere, and an icon toggles
 * password visibility.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.manager.SharedPrefs
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.MyApplication
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity: BaseActivity() {
    // Injected by ARouter from the "type" extra; null or empty selects the branch that closes all
    // activities and opens MainActivity on login or skip, any other value just finishes back to
    // the caller.
    @Autowired(name = "type")
    @JvmField
    var type: String? = ""
    private val model: LoginViewModel by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setStatusBar(true)
        // Starts hidden so the icon and transformation agree, since the toggle decides from the
        // transformation, not the icon.
        can_see.setImageResource(R.mipmap.can_see_no_img)
        password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
        // setResult runs in both branches, so a caller that opened this screen for a result sees
        // RESULT_OK after any successful login.
        model.loginResult.observe(this, Observer<String> { alias ->
            JPushInterface.setAlias(this@LoginActivity, 1, alias)
            if (type.isNullOrEmpty()){
                MyApplication.closeAll()
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            }
            setResult(Activity.RESULT_OK)
            finish()
        })
        SharedPrefs.get().getString(this, SharedPrefs.lastLoginPhone, "")?.let{
            account_edit.setText(it)
        }
        login_btn.setOnClickListener {
            // Both checks test the raw text, so whitespace-only input still reaches login.
            if (account_edit.text.toString().isEmpty()){
                Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (password_edit.text.toString().isEmpty()){
                Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            model.login(account_edit.text.toString(), password_edit.text.toString())
        }
        skip_btn.setOnClickListener {
            if (type.isNullOrEmpty()){
                MyApplication.closeAll()
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            }
            finish()
        }
        can_see.setOnClickListener {
            // Compares against the shared singleton instance, so any other transformation counts
            // as hidden and the click switches to visible.
            if (password_edit.transformationMethod == HideReturnsTransformationMethod.getInstance()){
                can_see.setImageResource(R.mipmap.can_see_no_img)
                password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            }else{
                can_see.setImageResource(R.mipmap.can_see_yes_img)
                password_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the password after the transformation changes.
            password_edit.setSelection(password_edit.text.toString().length)
        }
        forget_btn.setOnClickListener {
            // Request code 1 opens the target for a result, with LoginNavigationCallbackImpl
            // handling the routing callbacks; register below uses the same code and callback.
            ARouter.getInstance().build("/base/path/forgetPassword")
                .navigation(this, 1, LoginNavigationCallbackImpl())
        }
        register_btn.setOnClickListener {
            ARouter.getInstance().build("/base/path/registerLevel")
                .navigation(this, 1, LoginNavigationCallbackImpl())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The same animation resource is passed for both enter and exit.
        overridePendingTransition(R.anim.login_open_enter2, R.anim.login_open_enter2)
    }
}
