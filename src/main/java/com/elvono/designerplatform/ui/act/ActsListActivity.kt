/*
 * Shows a paged, sortable list of goods for one of three categories picked by type, with optional
 * search, add-to-cart and favouriting. onCreate wires observers on two view models, then getData
 * sends a request built from currType, the search text and page. Results come back through
 * actsListResult, which either replaces or extends the shared data list the adapter renders. The
 * sort buttons move currType through six values: setBar turns it into highlights and arrow icons,
 * and getData turns it into a sort field and order. Adding to cart runs getPicker, then
 * pickerResult opens a popup whose choice calls addCart, and addResult closes it.
 */
package com.elvono.designerplatform.ui.act

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.ActsViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

@Route(path = "/base/path/actsListActivity")
class ActsListActivity : BaseActivity() {
    /**
     * Page number sent with each request. Page 1 makes the response replace data, while higher
     * pages append to it. Refresh, search and every sort change reset it to 1, and load-more
     * increments it.
     */
    private var page = 1
    /**
     * The same list instance is handed to GoodsRecycler, so it is only changed in place and never
     * reassigned. The adapter sees changes only after a notify call.
     */
    private val data = mutableListOf<GoodsModel>()
    private lateinit var adapter: GoodsRecycler
    /**
     * Both view models are created lazily on first use in onCreate and scoped to this activity.
     */
    private val model by lazy { ViewModelProvider(this).get(ActsViewModel::class.java) }
    private val collModel by lazy { ViewModelProvider(this).get(CollectionViewModel::class.java) }
    /**
     * getData overwrites sort and order from currType before every request; these starting values
     * match currType 1.
     */
    private var sort: String = "id"
    private var order: String = "desc"
    private var search: String = ""
    /**
     * Sort state from 1 to 6. The pairs 1/2, 3/4 and 5/6 mean id, sales and minprice; odd values
     * sort descending and even values ascending. setBar reads it for the icons and getData reads
     * it for the request.
     */
    private var currType: Int = 1
    /**
     * Holds the latest picker popup. It is assigned only inside the pickerResult observer, so it
     * has no value until the first picker result arrives.
     */
    lateinit var pop: BasePopupView

    /**
     * Chooses which of three list requests getData sends and which title it shows, for the values
     * "1", "2" and "3". Any other value sends no request. Nothing in this class assigns it.
     */
    @JvmField
    var type: String? = ""

    /**
     * When null or empty, the search bar is hidden and no sort listeners are attached, so currType
     * stays 1.
     */
    @JvmField
    var fromType: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acts_goods_list)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        // Each result ends both the refresh and the load-more indicator, whichever of them started
        // the request.
        model.actsListResult.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

            // Page 1 clears the list before adding, so a refresh or a new sort replaces the rows;
            // later pages append.
            if (page == 1)
                data.clear()
            // Items without an id are dropped, because the id is later passed to the detail, cart
            // and favourite calls. For example, a page of 10 items with 2 null ids adds 8.
            data.addAll(it.filter { info -> info.id != null })

            // The empty view reflects the whole accumulated list, so an empty later page keeps it
            // hidden.
            if (data.isEmpty())
                findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            else
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE

            // A full notify is used because clearing may have shrunk the list.
            adapter.notifyDataSetChanged()
        })
        // Cart add succeeded, so the picker popup is closed.
        model.addResult.observe(this, Observer {
            pop.dismiss()
        })
        // The emitted value goes to the login screen as the "type" extra, which is opened with
        // request code 1.
        model.addFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login").withString("type", it).navigation(this, 1)
        })
        model.pickerResult.observe(this, Observer {
            // Reading the lateinit pop before its first assignment throws, and the empty catch
            // absorbs that. Later results close any picker still showing before a new one replaces
            // it.
            try {
                if (pop.isShow)
                    pop.dismiss()
            } catch (e: Exception) {
            }

            // A new popup is built for every picker result, and isDestroyOnDismiss(true) frees
            // each one once it is closed. Moving up for the keyboard and dragging are both turned
            // off.
            pop = XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(PickerPopup(this, it, object : MultipleRecyclerCallback<String> {
                        // Here it is the pickerResult value captured from the observer, so the
                        // goods id comes from the result. The option id and quantity come from the
                        // popup, and the quantity is sent as a string.
                        override fun onItemClick(quantity: Int, optionId: String) {
                            model.addCart(it.goods.id, optionId, quantity.toString())
                        }
                    }))
            // The new popup is shown only if its status reports it as dismissed.
            if (pop.isDismiss)
                pop.show()
        })
        // A failed favourite request redirects to login in the same way as a failed cart add.
        collModel.loginFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login").withString("type", it).navigation(this, 1)
        })
        // The emitted value is converted with toInt and used as an adapter position, so only that
        // row is redrawn. Change animations are switched off below, so the row does not
        // cross-fade.
        collModel.collectionResult.observe(this, Observer {
            adapter.notifyItemChanged(it.toInt())
        })

        // The first request uses page 1, currType 1 and whatever text the search field holds.
        getData()
        // Load-more does not fire while the list is shorter than the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        // Pull-to-refresh restarts at page 1 and keeps the current sort and search text.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            getData()
        }
        // Load-more asks for the next page; its results are appended because page is above 1.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page++
            getData()
        }
        findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(this)
        // The adapter is given the same data list that the observer fills.
        adapter = GoodsRecycler(this, data)
        // The three callbacks handle the cart button, the favourite button and a tap on a row.
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        adapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        adapter.setRecyclerCallback(goodsCallback)
        findViewById<RecyclerView>(R.id.goods_recycler).adapter = adapter
        (findViewById<RecyclerView>(R.id.goods_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        /**
         * 搜索
         */
        if (fromType == null || fromType!!.isEmpty()) {
            // With no fromType the bar stays hidden, and none of the listeners below are attached.
            findViewById<View>(R.id.search_bar).visibility = View.GONE
        } else {
            findViewById<View>(R.id.search_bar).visibility = View.VISIBLE
            // Only the keyboard search action is handled: it hides the keyboard and reloads from
            // page 1. Returning true consumes the action, and false leaves other actions to the
            // default handling.
            findViewById<EditText>(R.id.search_bar_edit).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(findViewById<EditText>(R.id.search_bar_edit).windowToken, 0)
                    page = 1
                    getData()
                    true
                } else {
                    false
                }
            }

            // Draws the starting highlight for currType 1.
            setBar(currType)
            findViewById<TextView>(R.id.normal_btn).setOnClickListener {
                // Tapping this button while it is active flips between 1 and 2; coming from any
                // other state gives 1. For example, a tap from 5 gives 1, another tap gives 2, and
                // a third gives 1 again.
                currType = if (findViewById<TextView>(R.id.normal_btn).isSelected && currType == 1) {
                    2
                } else {
                    1
                }
                setBar(currType)
                page = 1
                getData()
            }
            findViewById<TextView>(R.id.sales_volume_btn).setOnClickListener {
                // Coming from another button, since this one is unselected, gives 3. From 3 a tap
                // gives 4, and from 4 it gives 3.
                currType = if (!findViewById<TextView>(R.id.sales_volume_btn).isSelected || currType == 4) {
                    3
                } else {
                    4
                }
                setBar(currType)
                page = 1
                getData()
            }
            findViewById<TextView>(R.id.price_btn).setOnClickListener {
                // Works the same way as the sales button, using 5 and 6.
                currType = if (!findViewById<TextView>(R.id.price_btn).isSelected || currType == 6) {
                    5
                } else {
                    6
                }
                setBar(currType)
                page = 1
                getData()
            }
        }
    }

    /**
     * Marks exactly one button as selected. The selected button gets a down arrow for odd types
     * (descending) or an up arrow for even types, and the other two get the plain down arrow,
     * matching the order chosen in getData. Values outside 1 to 6 change nothing.
     */
    private fun setBar(type: Int) {
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = true
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                findViewById<TextView>(R.id.price_btn).isSelected = false
                // setBounds is needed because setCompoundDrawables draws using the drawable's own
                // bounds rather than its intrinsic size.
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_down)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
            2 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = true
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_up)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
            3 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = false
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = true
                findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_down)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
            4 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = false
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = true
                findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_up)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
            5 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = false
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                findViewById<TextView>(R.id.price_btn).isSelected = true
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_down)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
            6 -> {
                findViewById<TextView>(R.id.normal_btn).isSelected = false
                findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                findViewById<TextView>(R.id.price_btn).isSelected = true
                val drawableTop = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
                findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawableTop, null)
                val drawableTop2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawableTop2.setBounds(0, 0, drawableTop2.minimumWidth, drawableTop2.minimumHeight)
                findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawableTop2, null)
                val drawableTop3 = resources.getDrawable(R.mipmap.search_arrow_up)
                drawableTop3.setBounds(0, 0, drawableTop3.minimumWidth, drawableTop3.minimumHeight)
                findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawableTop3, null)
            }
        }
    }

    /**
     * A row tap opens WebAct with the goods id, using request code 1 and a
     * LoginNavigationCallbackImpl callback. The parameter named position carries the GoodsModel.
     */
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance()
                    .build("/base/path/WebAct")
                    .withString("goodsId", position.id)
                    .navigation(this@ActsListActivity, 1, LoginNavigationCallbackImpl())
        }
    }

    /**
     * The cart button only requests picker data; the popup is opened later by the pickerResult
     * observer.
     */
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            model.getPicker(position.id)
        }
    }

    /**
     * Passes the type given by the adapter, the goods id, and "1" or "0" for the item's current
     * isFavorite state, not the state it should switch to.
     */
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }
    }

    /**
     * Maps currType to sort and order; a value outside 1 to 6 keeps the previous pair.
     */
    private fun getData() {
        when (currType) {
            1 -> {
                order = "desc"
                sort = "id"
            }
            2 -> {
                order = "asc"
                sort = "id"
            }
            3 -> {
                order = "desc"
                sort = "sales"
            }
            4 -> {
                order = "asc"
                sort = "sales"
            }
            5 -> {
                order = "desc"
                sort = "minprice"
            }
            6 -> {
                order = "asc"
                sort = "minprice"
            }
        }

        // The search text is read on every call, even when the search bar is hidden.
        search = findViewById<EditText>(R.id.search_bar_edit).text.toString()

        // The title is set again on every request, and type decides which list request is sent
        // with the shared sort, order, search and page values.
        when (type) {
            "1" -> {
                findViewById<TextView>(R.id.title_str).text = "今日特惠"
                model.getActsListToday(sort, order, search, page.toString())
            }
            "2" -> {
                findViewById<TextView>(R.id.title_str).text = "新品发售"
                model.getActsListNew(sort, order, search, page.toString())
            }
            "3" -> {
                findViewById<TextView>(R.id.title_str).text = "人气榜单"
                model.getActsListFervent(sort, order, search, page.toString())
            }
        }
    }

}
