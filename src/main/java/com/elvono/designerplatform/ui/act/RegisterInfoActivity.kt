/*
 * Collects registration details for either an invitation-code user or a designer, checks them and
 * submits them through LoginViewModel. onCreate inflates the layout, picks which field group to
 * show from level, wires the agreement links, the password visibility toggles and the
 * verification-code button, and observes registerResult. nextEvent, run from next_btn, checks
 * fields in order and builds a request map whose keys depend on level. A 60-second timer throttles
 * code requests, and a successful registration returns RESULT_OK with the result under
 * "new_coupon" and then finishes the activity.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.ym.com.network.HttpConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.viewmodel.LoginViewModel

import kotlinx.android.synthetic.main.activity_register_info.*

class RegisterInfoActivity : BaseActivity() {


    // Counts down 60000 ms in 1000 ms steps once send_ver starts it. It is built with the activity
    // but touches send_ver only in its callbacks, which run after start() and so after
    // setContentView.
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            // Restores the button label and makes it clickable again, undoing the isClickable =
            // false set when a code was requested.
            send_ver.setText(R.string.login_get_verification_edit_hint)
            send_ver.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 45300 ms left shows as 45.
            send_ver.text = "${millisUntilFinished / 1000}S后可重发"
        }
    }

    // 类型
    @JvmField
    var level: String? = ""

    // Checks the fields in a fixed order and stops at the first failure, so only one field is
    // focused and marked at a time. Only empty text fails a check, so a single space passes. When
    // every check passes and the agreement box is ticked, it builds the form map and hands it to
    // model.register. The outcome arrives through the registerResult observer set up in onCreate.
    private fun nextEvent() {
        // 昵称
        if (nickname_edit.text.toString().length == 0) {
            nickname_edit.requestFocus()
            nickname_edit.error = "你漏填了"
            return
        }

        // 密码
        if (password_edit.text.toString().length == 0) {
            password_edit.requestFocus()
            password_edit.error = "你漏填了"
            return
        }

        // 确认密码
        if (confirm_password_edit.text.toString().length == 0) {
            confirm_password_edit.requestFocus()
            confirm_password_edit.error = "你漏填了"
            return
        }

        // 密码不等
        if (password_edit.text.toString() != confirm_password_edit.text.toString()) {
            // Runs only after both password fields are non-empty, so this error appears only for
            // two filled values that differ.
            confirm_password_edit.requestFocus()
            confirm_password_edit.error = "填写错误"
            return
        }

        // 手机号
        if (phone_edit.text.toString().length == 0) {
            phone_edit.requestFocus()
            phone_edit.error = "你漏填了"
            return
        }

        // 验证码
        if (ver_edit.text.toString().length == 0) {
            ver_edit.requestFocus()
            ver_edit.error = "你漏填了"
            return
        }

        // 邀请码
        if (level == "1") {
            // onCreate already shows type_lay when level is "1", so this line only repeats that
            // state.
            type_lay.visibility = View.VISIBLE
            if (type_edit.text.toString().length == 0) {
                type_edit.requestFocus()
                type_edit.error = "请填写邀请码"
                return
            }
        } else {

            // 真实姓名
            if (realname_edit.text.toString().length == 0) {
                realname_edit.requestFocus()
                realname_edit.error = "请填写姓名"
                return
            }

            // 身份证
            if (id_card_edit.text.toString().length == 0) {
                id_card_edit.requestFocus()
                id_card_edit.error = "请填写身份证"
                return
            }

            // 学校
            if (school_edit.text.toString().length == 0) {
                school_edit.requestFocus()
                school_edit.error = "请填写学校"
                return
            }

            // 专业
            if (specialized_edit.text.toString().length == 0) {
                specialized_edit.requestFocus()
                specialized_edit.error = "请填写专业"
                return
            }

            // 学号
            if (student_id_edit.text.toString().length == 0) {
                student_id_edit.requestFocus()
                student_id_edit.error = "请填写学号"
                return
            }

            // 领域
            if (field_edit.text.toString().length == 0) {
                field_edit.requestFocus()
                field_edit.error = "请填写领域"
                return
            }
        }

        // 用户服务协议
        if (!check.isChecked) {
            // Checked after every field, so the toast appears only once all the other inputs are
            // filled.
            Toast.makeText(this, "请阅读并同意《用户服务协议》", Toast.LENGTH_SHORT).show()
            return
        }

        // Sent values are the raw field text, and whitespace is not trimmed.
        val params = hashMapOf<String, String>()
        params["mobile"] = phone_edit.text.toString()
        params["username"] = nickname_edit.text.toString()
        params["pwd"] = password_edit.text.toString()
        params["repassword"] = confirm_password_edit.text.toString()
        params["verifycode"] = ver_edit.text.toString()

        // Invitation-code users are sent as isdesigner "0". Every other level value, null included,
        // registers as a designer with the six extra fields. This must match the checks in
        // nextEvent.
        if (level == "1") {
            params["isdesigner"] = "0"
            // 邀请码
            params["voucher_code"] = type_edit.text.toString()
        } else {
            params["isdesigner"] = "1"
            // 姓名
            params["realname"] = realname_edit.text.toString()
            // 身份证
            params["id_card"] = id_card_edit.text.toString()
            // 学校
            params["school"] = school_edit.text.toString()
            // 专业
            params["specialized"] = specialized_edit.text.toString()
            // 学号
            params["student_id"] = student_id_edit.text.toString()
            // 领域
            params["field"] = field_edit.text.toString()
        }


        // Added for both kinds of user, after the branch-specific keys.
        params["isajax"] = "1"
        model.register(params)
    }


    // Created on first use, which is the observe call in onCreate after super.onCreate.
    // ViewModelProvider(this) scopes the instance to this activity.
    private val model: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        // Runs on every edit in any of the four watched fields. It enables next_btn only when each
        // has at least 4 characters, so "abc" in any one of them keeps it disabled. The nickname
        // and the level-specific fields are not part of this check and are checked only by
        // nextEvent.
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            next_btn.isEnabled = password_edit.text.toString().length >= 4 &&
                confirm_password_edit.text.toString().length >= 4 &&
                phone_edit.text.toString().length >= 4 &&
                ver_edit.text.toString().length >= 4
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_info)

        // Starts both password fields masked with the closed-eye icon, so the first tap on either
        // toggle reveals the text.
        can_see.setImageResource(R.mipmap.can_see_no_img)
        can_see2.setImageResource(R.mipmap.can_see_no_img)
        password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
        confirm_password_edit.transformationMethod = PasswordTransformationMethod.getInstance()

        // Each value emitted by registerResult is treated as success. It is put in the result
        // intent under "new_coupon" before the activity finishes.
        model.registerResult.observe(this, Observer {
            Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
            val intent = Intent().also { data ->
                data.putExtra("new_coupon", it)
            }

            setResult(Activity.RESULT_OK, intent)
            finish()
        })

        nickname_title.text = "昵称"
        password_title.text = "密码"
        confirm_password_title.text = "确认密码"
        phone_title.text = "手机号"
        ver_title.text = "验证码"
        type_title.text = "邀请码"


        // 请填写真实姓名
        realname_title.text = "姓名"
        // 请填写真实身份证
        id_card_title.text = "身份证"
        school_title.text = "学校"
        specialized_title.text = "专业"
        // 请填写学号
        student_id_title.text = "学号"
        // 填写领域
        field_title.text = "领域"


        // 用户服务协议
        check_text.movementMethod = LinkMovementMethod.getInstance()
        val ssb = SpannableStringBuilder()
        val agreementText = "我已阅读并同意《用户注册服务协议》"
        val privacyText = "\n及《个人隐私保护政策》"
        ssb.append("$agreementText$privacyText")
        // The ARGB string gives a fully opaque red shared by both link ranges.
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FFFF5C5C"))
        // Indices 7 to agreementText.length (17) cover "《用户注册服务协议》", skipping the 7 characters of
        // "我已阅读并同意".
        ssb.setSpan(colorSpan, 7, agreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFF5C5C")),
            agreementText.length + 2,
            agreementText.length + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Taps reach these spans only because check_text uses LinkMovementMethod, which is set
        // above.
        val agreementClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 用户注册服务协议
                ARouter.getInstance().build("/base/path/h5Activity")
                    .withString("url", HttpConfig.BASE_URL + "app/agreement.html")
                    .withString("title", "网上平台交易服务合同")
                    .navigation(
                        this@RegisterInfoActivity,
                        LoginNavigationCallbackImpl()
                    )
            }
        }

        val privacyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 个人隐私保护政策
                ARouter.getInstance().build("/base/path/h5Activity")
                    .withString("url", HttpConfig.BASE_URL + "app/private.html")
                    .withString("title", "隐私政策")
                    .navigation(
                        this@RegisterInfoActivity,
                        LoginNavigationCallbackImpl()
                    )
            }
        }

        // The link spans use the same ranges as the colour: 7..17 for the agreement, and 19..29
        // for the privacy policy. The +2 skips the "\n及" that starts privacyText.
        ssb.setSpan(agreementClick, 7, agreementText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(
            privacyClick,
            agreementText.length + 2,
            agreementText.length + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Setting the text last means every colour and click span is already attached to ssb.
        check_text.text = ssb


        // level is read only here, so the layouts show the value present when onCreate runs. A
        // missing "id" extra leaves level null, which takes the else branch and shows the six
        // designer fields.
        if (level == "1") {
            // The two branches show mutually exclusive groups, type_lay alone or type_lay_1 to
            // type_lay_6, matching the two validation paths in nextEvent.
            type_lay.visibility = View.VISIBLE
            type_lay_1.visibility = View.GONE
            type_lay_2.visibility = View.GONE
            type_lay_3.visibility = View.GONE
            type_lay_4.visibility = View.GONE
            type_lay_5.visibility = View.GONE
            type_lay_6.visibility = View.GONE
        } else {
            type_lay_1.visibility = View.VISIBLE
            type_lay_2.visibility = View.VISIBLE
            type_lay_3.visibility = View.VISIBLE
            type_lay_4.visibility = View.VISIBLE
            type_lay_5.visibility = View.VISIBLE
            type_lay_6.visibility = View.VISIBLE
            type_lay.visibility = View.GONE
        }


        next_btn.setOnClickListener {
            nextEvent()
        }
        // The same watcher is shared by the four fields, since it recomputes the button state from
        // all of them on each change.
        password_edit.addTextChangedListener(textWatcher)
        confirm_password_edit.addTextChangedListener(textWatcher)
        phone_edit.addTextChangedListener(textWatcher)
        ver_edit.addTextChangedListener(textWatcher)

        send_ver.setOnClickListener {
            // 获取验证码
            val phone = phone_edit.text.toString()
            // Only the length and the first character are checked. An 11-character entry starting
            // with 1 sends the code, and a 10-character one shows the toast.
            if (phone.isNotEmpty() && phone.startsWith("1") && phone.length == 11) {
                model.sendCode(phone, "sms_reg")
                // The button stays unclickable until timer.onFinish about 60 seconds later, which
                // blocks repeat requests during that time.
                timer.start()
                send_ver.isClickable = false
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            }
        }

        can_see2.setOnClickListener {
            // 隐藏
            if (confirm_password_edit.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                can_see2.setImageResource(R.mipmap.can_see_no_img)
                confirm_password_edit.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                // 显示明文
                can_see2.setImageResource(R.mipmap.can_see_yes_img)
                confirm_password_edit.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor at the end of the text after the transformation method changes.
            confirm_password_edit.setSelection(confirm_password_edit.text.toString().length)
        }

        can_see.setOnClickListener {
            // 隐藏
            if (password_edit.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                can_see.setImageResource(R.mipmap.can_see_no_img)
                password_edit.transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                // 显示明文
                can_see.setImageResource(R.mipmap.can_see_yes_img)
                password_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            password_edit.setSelection(password_edit.text.toString().length)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update send_ver after the activity is
        // destroyed.
        timer.cancel()
    }

}
