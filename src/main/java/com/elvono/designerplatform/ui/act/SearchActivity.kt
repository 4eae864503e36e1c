/*
 * Runs a product search screen: getData packs the keyword from search_edit, the chosen sort mode
 * and an optional category id into a query map and sends it to SearchViewModel. That view model's
 * actsListResult then replaces or extends the shared data list shown by GoodsRecycler. Three sort
 * buttons cycle currType, and setBar redraws their selected state and arrow icons before each new
 * first-page request. Add-to-cart takes two steps: a row tap asks for picker options, the result
 * opens a PickerPopup, and the chosen option calls addCart, whose success closes the popup.
 * Favourite toggles go to CollectionViewModel, and login failures from either view model open the
 * login route.
 */
package com.elvono.designerplatform.ui.act

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ym.com.network.model.GoodsModel
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.SearchViewModel
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity() : BaseActivity() {
    // Both view models are created lazily on first access, which happens when onCreate registers
    // observers, and ViewModelProvider(this) scopes them to this activity.
    internal val model: SearchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }
    private val collModel: CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }

    // Category id, filled from the "id" intent extra by the ARouter syringe
    @JvmField
    var id: String? = ""

    // Holds the popup built for the latest picker result; it is replaced on every new result, and
    // addResult dismisses whichever popup was built last.
    lateinit var pop: BasePopupView
    // Page number of the next request. Every new search, refresh or sort change resets it to 1,
    // load-more increments it, and actsListResult checks for 1 to decide whether to clear the list
    // first.
    private var page = 1

    // 1/2: default order, 3/4: by sales, 5/6: by price
    private var currType = 1

    private lateinit var adapter: GoodsRecycler
    // The list object is handed to GoodsRecycler and filled here, so every change must be followed
    // by a notify call on adapter.
    private val data = arrayListOf<GoodsModel>()
    // Query values last written by getData. It recomputes them from currType and the edit field on
    // each call, so setting them elsewhere does not change the next request.
    var sort = "asc"
    var sales = "0"
    var price = "0"
    var search = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        break_btn.setOnClickListener {
            finish()
        }
        // Only the keyboard search action is consumed by returning true; other actions return
        // false so their default handling still runs.
        search_edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val manager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                manager!!.hideSoftInputFromWindow(
                    search_edit.windowToken, 0
                )


                page = 1
                // An empty keyword sends no request; the list is emptied locally instead.
                if (search_edit.text.toString().length == 0) {
                    data.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    getData()
                }
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }

        }

        // Load-more stays off while the list does not fill the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnRefreshListener {
            page = 1
            // With no keyword the pull-to-refresh indicator is closed at once, because no
            // actsListResult will arrive to close it.
            if (search_edit.text.toString().length == 0) {
                refresh.finishRefresh()
            } else {
                getData()
            }
        }
        // Load-more does not check the keyword, so it requests the next page with whatever text
        // the field holds at that moment.
        refresh.setOnLoadMoreListener {
            page++
            getData()
        }

        // A successful add-to-cart closes the picker popup.
        model.addResult.observe(this, Observer {
            pop.dismiss()
        })
        model.addFail.observe(this, Observer {
            // The failure value is passed to the login route as its type extra, and the route is
            // opened with request code 1.
            ARouter.getInstance().build("/base/path/login").withString("type", it)
                .navigation(this, 1)
        })

        // Both refresh indicators are finished, whichever action started the load. On page 1 the
        // list is replaced; on a later page, e.g. page 3, the new items are appended after those
        // of pages 1 and 2.
        model.actsListResult.observe(this, Observer {
            refresh.finishLoadMore()
            refresh.finishRefresh()
            if (page == 1)
                data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })

        model.pickerResult.observe(this, Observer {
            // On the first picker result pop is not yet initialised, so reading it throws and the
            // empty catch swallows that. On later results an open popup is closed before a new one
            // is built.
            try {
                if (pop.isShow)
                    pop.dismiss()

            } catch (e: Exception) {
            }
            // With isDestroyOnDismiss(true) each popup is used once, so a fresh PickerPopup is
            // built for every picker result. The result it is captured, and its goods.id goes to
            // addCart.
            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(this, it, object : MultipleRecyclerCallback<String> {
                    override fun onItemClick(quantity: Int, optionId: String) {
                        // The picked option id goes to addCart, and the quantity is forwarded as
                        // text.
                        model.addCart(it.goods.id, optionId, quantity.toString())
                    }
                }))
            if (pop.isDismiss)
                pop.show()
        })

        collModel.loginFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login").withString("type", it)
                .navigation(this, 1)
        })
        collModel.collectionResult.observe(this, Observer {
            // collectionResult carries the changed row position as text, and only that row is
            // rebound. Because change animations are disabled on the item animator, the row
            // updates in place without a cross-fade.
            adapter.notifyItemChanged(it.toInt())
        })

        content_text.layoutManager = LinearLayoutManager(this)
        // A LiveData observer delivers only once the activity is started, after onCreate returns,
        // so adapter is assigned before any observer can use it.
        adapter = GoodsRecycler(this, data)
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        adapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        adapter.setRecyclerCallback(goodsCallback)
        content_text.adapter = adapter
        (content_text.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Draws the initial default-ascending state; no request is sent until the user searches,
        // refreshes or taps a sort button.
        setBar(currType)

        // Tapping the already selected default button flips between 1 and 2. Tapping it while
        // another sort is active starts at 1. Every tap reloads from page 1.
        normal_btn.setOnClickListener {
            currType = if (normal_btn.isSelected) {
                if (currType == 1)
                    2
                else
                    1
            } else {
                1
            }
            setBar(currType)
            page = 1
            getData()
        }
        // Sales sort starts at 3 (sort desc) when first chosen, and repeated taps alternate. For
        // example, from currType 3 a tap gives 4, and the next tap gives 3 again.
        sales_volume_btn.setOnClickListener {
            currType = if (sales_volume_btn.isSelected) {
                if (currType == 4)
                    3
                else
                    4
            } else {
                3
            }
            setBar(currType)
            page = 1
            getData()
        }
        // Price sort follows the same pattern, with 5 as the first value and 6 as its flip.
        price_btn.setOnClickListener {
            currType = if (price_btn.isSelected) {
                if (currType == 6)
                    5
                else
                    6
            } else {
                5
            }
            setBar(currType)
            page = 1
            getData()
        }
    }

    // Opens the goods detail route with the tapped item's id, using request code 1 and a
    // LoginNavigationCallbackImpl as the navigation callback.
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct").withString("goodsId", position.id)
                .navigation(this@SearchActivity, 1, LoginNavigationCallbackImpl())
        }
    }
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            // Only requests the options; the popup opens later, when pickerResult arrives.
            model.getPicker(position.id)
        }
    }
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            // The item's current favourite flag is sent as "1" or "0" together with the type
            // supplied by the adapter; the row refresh comes back through collectionResult.
            collModel.collection(type, position.id, (if (position.isFavorite) "1" else "0"))
        }
    }

    // Turns currType into query values and requests the current page. For example, currType 4
    // gives sort "asc", sales "1", price "0". The map holds keyword, page, sort, sales and price.
    private fun getData() {
        when (currType) {
            1 -> {
                sort = "asc"
                sales = "0"
                price = "0"
            }
            2 -> {
                sort = "desc"
                sales = "0"
                price = "0"
            }
            3 -> {
                sort = "desc"
                sales = "1"
                price = "0"
            }
            4 -> {
                sort = "asc"
                sales = "1"
                price = "0"
            }
            5 -> {
                sort = "desc"
                sales = "0"
                price = "1"
            }
            6 -> {
                sort = "asc"
                sales = "0"
                price = "1"
            }
        }
        // The keyword is read from the field on every call, so paging uses the current text even
        // if it was edited after the last search.
        search = search_edit.text.toString()
        val map = hashMapOf<String, String>()
        map["keyword"] = search
        map["page"] = page.toString()
        map["sort"] = sort
        map["sales"] = sales
        map["price"] = price
        // cate_id is sent only when id is non-null and non-empty.
        if (id != null && id!!.isNotEmpty())
            map["cate_id"] = id!!
        model.getGoodsList(map)
    }

    // Marks exactly one of the three buttons selected, which the click handlers read to tell a
    // repeat tap from a switch. The active button gets search_arrow_down for odd types and
    // search_arrow_up for even types; the other two get search_arrow_down_normal.
    private fun setBar(type: Int) {
        when (type) {
            1 -> {
                normal_btn.isSelected = true
                sales_volume_btn.isSelected = false
                price_btn.isSelected = false
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_down)
                // setCompoundDrawables draws a drawable at its own bounds, so they are set to its
                // minimum size first; with unset bounds the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
            2 -> {
                normal_btn.isSelected = true
                sales_volume_btn.isSelected = false
                price_btn.isSelected = false
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
            3 -> {
                normal_btn.isSelected = false
                sales_volume_btn.isSelected = true
                price_btn.isSelected = false
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
            4 -> {
                normal_btn.isSelected = false
                sales_volume_btn.isSelected = true
                price_btn.isSelected = false
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
            5 -> {
                normal_btn.isSelected = false
                sales_volume_btn.isSelected = false
                price_btn.isSelected = true
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
            // Type 6 mirrors type 5, with the up arrow on price_btn.
            6 -> {
                normal_btn.isSelected = false
                sales_volume_btn.isSelected = false
                price_btn.isSelected = true
                var drawable: Drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                normal_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                sales_volume_btn.setCompoundDrawables(null, null, drawable, null)

                drawable = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                price_btn.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

}
