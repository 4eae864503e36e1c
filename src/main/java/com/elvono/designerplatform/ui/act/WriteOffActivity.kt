/*
 * Shows a redemption-code screen for one id: onCreate wires the back button and list, subscribes
 * to model.infoResult, then requests the data with model.getInfo(id). Each emitted result fills
 * the images, title, status, code, count and time views, and replaces the list rows. The data list
 * is shared with the adapter, so it is refilled in place before the adapter is notified.
 */
package com.elvono.designerplatform.ui.act

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.VerGoodsListMode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.adapter.VerGoodsListRecycler
import com.elvono.designerplatform.viewmodel.WriteOffViewModel

/**核销码界面*/
class WriteOffActivity : BaseActivity() {
   @JvmField
   var id=""
    /**
     * ViewModelProvider(this) scopes the model to this activity, so the same instance and its
     * LiveData outlive configuration changes.
     */
    private val model:WriteOffViewModel by lazy {
        ViewModelProvider(this).get(WriteOffViewModel::class.java)
    }
    private lateinit var adapter:VerGoodsListRecycler
    /**
     * The adapter keeps this exact list instance, so it must never be reassigned, only cleared and
     * refilled.
     */
    private val data = ArrayList<VerGoodsListMode>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_write_off)
        this.findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.detail_list).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.detail_list).isNestedScrollingEnabled=false
        adapter=VerGoodsListRecycler(this,data)
        findViewById<RecyclerView>(R.id.detail_list).adapter=adapter

        model.infoResult.observe(this, Observer {
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(14))
            Glide.with(this).load(it.item.thumb).apply(requestOptions).into(findViewById<ImageView>(R.id.goods_img))

            Glide.with(this).load(it.qrurl).into(findViewById<ImageView>(R.id.ver_qr_img))

            findViewById<TextView>(R.id.goods_name).text=it.item.title

            // Any cansee value other than "2" or "3" gets the same message as "1".
            findViewById<TextView>(R.id.ver_cansee).text= when(it.cansee){
                "1"->{ "请将二维码出示给核销员"}
                "2"->{ "商品已过期"}
                "3"->{ "商品已经使用完毕"}
                else->{ "请将二维码出示给核销员"}
            }

            findViewById<TextView>(R.id.ver_code).text=it.verifycode

            // Both counts are strings parsed with toInt, which throws on non-numeric text;
            // limitnum "10" and verifynum "4" give remaining 6.
            val s="剩余${it.item.limitnum.toInt()-it.verifynum.toInt()}次/总数${it.item.limitnum}次"

            val span=ForegroundColorSpan(Color.parseColor("#FFFF5C5C"))

            findViewById<TextView>(R.id.number_text).apply {
                text=SpannableString(s).apply {
                    // Colours only the total count, from after "数" up to but not including the
                    // final "次". For limitnum "5" and verifynum "2", s is "剩余3次/总数5次" and only "5"
                    // turns red.
                    setSpan(span,s.lastIndexOf("数")+1,s.length-1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }

            findViewById<TextView>(R.id.time_text).text=it.limitdatestr

            // Clearing first makes each result replace the rows instead of appending to them.
            data.clear()
            data.addAll(it.verifygoodlogs)
            adapter.notifyDataSetChanged()
        })

        // id must already be set by this point. It stays empty when no id was passed.
        model.getInfo(id)
    }
}
