/*
 * Runs a password-reset screen where the user enters a new password twice, a phone number and an
 * SMS code, and the activity checks them before passing them to LoginViewModel.forget. Requesting
 * a code calls sendCode and starts a 60-second countdown that locks the send button until onFinish
 * unlocks it. A shared TextWatcher enables the next button only while all four fields hold more
 * than four characters. Any value emitted on forgetResult shows a toast and closes the screen.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.designerplatform.R
import com.elvono.designerplatform.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.activity_forget_password.*
import java.util.HashMap

/**
 * 忘记密码界面
 */
class ForgetPasswordActivity : BaseActivity() {

    /**
     * Created lazily on first access, which happens in onCreate, so the ViewModel is fetched only
     * once the activity is running.
     */
    private val model by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forget_password)

        // Any emission, whatever its value, shows the toast and finishes; the observer is tied to
        // this activity's lifecycle.
        model.forgetResult.observe(this, Observer {
            Toast.makeText(this, "修改完成", Toast.LENGTH_SHORT).show()
            finish()
        })

        // 密码输入修改为暗文
        password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
        confirm_password_edit.transformationMethod = PasswordTransformationMethod.getInstance()

        // 设置标题文字
        password_title.text = "密码"
        confirm_password_title.text = "确认密码"
        phone_title.text = "手机号"
        ver_title.text = "验证码"

        // 设置返回事件
        close_btn.setOnClickListener {
            onBackPressed()
        }

        next_btn.setOnClickListener {
            // Checks run in field order and stop at the first failure, which gets focus and the
            // error text; the request is sent only when every check passes.
            if (this.password_edit .text.toString().length == 0){
                password_edit.requestFocus()
                this.password_edit.error = "你漏填了"
                return@setOnClickListener
            }
            if (this.confirm_password_edit .text.toString().length == 0){
                confirm_password_edit.requestFocus()
                this.confirm_password_edit.error = "你漏填了"
                return@setOnClickListener
            }
            // A mismatch is reported on the confirm field, since the first password field is the
            // reference.
            if (this.password_edit .text.toString() != (this.confirm_password_edit .text.toString())){
                confirm_password_edit.requestFocus()
                this.confirm_password_edit.error = "填写错误"
                return@setOnClickListener
            }
            if (this.phone_edit.text.toString().length == 0){
                phone_edit.requestFocus()
                this.phone_edit.error = "你漏填了"
                return@setOnClickListener
            }
            if (this.ver_edit.text.toString().length == 0){
                ver_edit.requestFocus()
                this.ver_edit.error = "你漏填了"
                return@setOnClickListener
            }
            // The keys must match what LoginViewModel.forget expects. "pwd" takes the confirm
            // field, which equals the password field after the check above.
            val map = HashMap<String,String>()
            map.put("mobile" , phone_edit.text.toString())
            map.put("verifycode" , ver_edit.text.toString())
            map.put("pwd" , confirm_password_edit.text.toString())

            model.forget(map)

        }

        // 监听输入事件
        password_edit.addTextChangedListener(textWatcher)
        confirm_password_edit.addTextChangedListener(textWatcher)
        phone_edit.addTextChangedListener(textWatcher)
        ver_edit.addTextChangedListener(textWatcher)



        // 设置发送验证码事件
        send_ver.setOnClickListener{
            val phone = phone_edit.text.toString()
            // Accepts only 11-character input that starts with "1". Digits are not checked here,
            // so "1abcdefghij" passes.
            if (phone.isEmpty() || !phone.startsWith("1") || phone.length!=11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // 获取验证码
            model.sendCode(phone,"sms_forget")

            // The button stays unclickable until onFinish, and the ticks overwrite its label in
            // the meantime.
            timer.start()
            send_ver.isClickable = false
        }

        can_see2.setOnClickListener {

            // The current transformation method is the toggle state. HideReturns means the text is
            // visible, so a click hides it again, and the other way round.
            if (confirm_password_edit.transformationMethod == HideReturnsTransformationMethod.getInstance()){
                can_see2.setImageResource(R.mipmap.can_see_no_img)
                confirm_password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            }else{
                can_see2.setImageResource(R.mipmap.can_see_yes_img)
                confirm_password_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // Assigning a new transformation resets the cursor, so this moves it back to the end
            // of the text.
            confirm_password_edit.setSelection(confirm_password_edit.text.toString().length)
        }

        can_see.setOnClickListener {

            if (password_edit.transformationMethod == HideReturnsTransformationMethod.getInstance()){
                can_see.setImageResource(R.mipmap.can_see_no_img)
                password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            }else{
                can_see.setImageResource(R.mipmap.can_see_yes_img)
                password_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            password_edit.setSelection(password_edit.text.toString().length)
        }
    }

    /**
     * This field is created with the activity, so every send click reuses the same timer; only
     * send_ver starts it.
     */
    val timer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            send_ver.setText(R.string.login_get_verification_edit_hint)
            send_ver.isClickable = true
        }
        override fun onTick(millisUntilFinished: Long) {
            // The remaining milliseconds are divided as integers, so 59999 / 1000 shows 59.
            send_ver.text = "${millisUntilFinished / 1000}S后可重发"
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every field needs at least five characters, so a four-digit code keeps the button
            // disabled. This runs on each change in any of the four fields.
            next_btn.isEnabled = !(this@ForgetPasswordActivity.password_edit.text.toString().isEmpty() ||
                    this@ForgetPasswordActivity.password_edit.text.toString().count()<= 4)
                    && !(this@ForgetPasswordActivity.confirm_password_edit.text.toString().isEmpty() ||
                    this@ForgetPasswordActivity.confirm_password_edit.text.toString().count()<= 4)
                    && !(this@ForgetPasswordActivity.phone_edit.text.toString().isEmpty() ||
                    this@ForgetPasswordActivity.phone_edit.text.toString().count()<= 4)
                    && !(this@ForgetPasswordActivity.ver_edit.text.toString().isEmpty() ||
                    this@ForgetPasswordActivity.ver_edit.text.toString().count()<= 4)

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending ticks so they don't update send_ver after the activity is destroyed.
        timer.cancel()
    }
}
