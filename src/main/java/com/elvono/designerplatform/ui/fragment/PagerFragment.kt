/*
 * Shows a paged, sortable list of goods in a pull-to-refresh list and lets the user open a goods
 * page, add goods to the cart through a spec picker popup, and toggle a favorite. onViewCreated
 * registers LiveData observers on GoodsViewModel and CollectionViewModel, then sets up the refresh
 * layout and the adapter. When a non-empty fromType argument is given, it also sets up a search
 * box and three sort buttons. Every load goes through getData, which turns currType into the sort,
 * sales and price strings, reads the search text and requests the current page. Results arrive on
 * goodsListResult, where page decides whether data is cleared first; refresh, search and sort
 * clicks reset page to 1, and load-more increments it.
 */
package com.elvono.designerplatform.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.NewGoodsListModel
import app.ym.com.network.model.PickerModel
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
import com.elvono.designerplatform.viewmodel.GoodsViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * typeId is read from the arguments on every request and fromType only decides whether the search
 * bar shows, so the arguments bundle must be set before the view is created.
 */
class PagerFragment : BaseFragment() {

    /**
     * Assigned late in onViewCreated, after the observers that use it are registered; this works
     * because LiveData delivers to viewLifecycleOwner only once it is started, which comes after
     * onViewCreated returns.
     */
    private lateinit var adapter: GoodsRecycler // 商品列表
    /**
     * The spec picker popup currently on screen, replaced on each pickerResult and dismissed when
     * addResult fires.
     */
    internal lateinit var pop: BasePopupView

    /**
     * Scoped to this fragment, not the activity; activity is only checked for null, and if it is
     * null at first access the lazy value stays null, so every use goes through a safe call.
     */
    internal val model: GoodsViewModel? by lazy {
        activity?.run { ViewModelProvider(this@PagerFragment).get(GoodsViewModel::class.java) }
    } // 商品数据、规格数据
    private val collModel: CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    } // 收藏数据

    /**
     * Request parameters that getData overwrites from currType on every call; these initial values
     * match currType 1.
     */
    var sort = "asc"
    var sales = "0"
    var price = "0"
    var search = ""

    /**
     * Sort state 1 to 6: 1 and 2 are default order, 3 and 4 sales, 5 and 6 price, with the odd
     * value being the first state of each button and the even value its toggled state. Only the
     * sort button listeners change it.
     */
    private var currType = 1

    /**
     * The same list instance is handed to the adapter, so the adapter sees every change here once
     * notified.
     */
    private val data = ArrayList<GoodsModel>()
    /**
     * Page number, starting at 1 and sent as a string; when it is 1 the next list result replaces
     * data instead of appending to it.
     */
    private var page = 1

    private inner class GoodsCallback : RecyclerCallback<GoodsModel> {
        /**
         * Opens the WebAct route for the tapped goods id, with request code 1 and
         * LoginNavigationCallbackImpl as the navigation callback.
         */
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance()
                .build("/base/path/WebAct")
                .withString("goodsId", position.id)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
    }

    private inner class GoodsAddCartCallback : RecyclerCallback<GoodsModel> {
        /**
         * Only requests the spec options; the reply arrives on pickerResult, which builds and
         * shows the picker popup.
         */
        override fun onItemClick(position: GoodsModel) {
            model?.getPicker(position.id)
        }
    }

    private inner class GoodsAddCollCallback : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            // Passes the click type through and sends the item's current favorite state as "1" or
            // "0"; the reply arrives on collectionResult.
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view loads from page 1, so a redelivered later page replaces the kept list.
        page = 1
        // A non-null tab list shows the title layer and null hides it.
        model?.tabsListResult?.observe(viewLifecycleOwner, Observer { tabTitleList ->
            if (tabTitleList != null) {
                requireView().findViewById<Layer>(R.id.recyclerView_title_lay).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Layer>(R.id.recyclerView_title_lay).visibility = View.GONE
            }
        })
        model?.addResult?.observe(viewLifecycleOwner, Observer {
            // Closes the picker once the cart add reports success; pop is set at that point
            // because the add is only started from a popup.
            pop.dismiss()
        })
        // The first of two observers on allResult; this one sets the title and list style, and the
        // second sets the background.
        model?.allResult?.observe(viewLifecycleOwner, Observer { newGoodsListModel ->
            // 设置标题
            newGoodsListModel.name?.let {
                requireView().findViewById<TextView>(R.id.recyclerView_title).text = it
            }

            // The adapter style is set before the layout manager is swapped, for example "2" gives
            // a two-column grid and "3" three columns; any other value keeps the current manager.
            newGoodsListModel.show_style?.let {
                adapter.setStyle(it)

                when (it) {
                    "1" -> {
                        requireView().findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(context)
                    }
                    "2" -> {
                        requireView().findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = GridLayoutManager(context, 2)
                    }
                    "3" -> {
                        requireView().findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = GridLayoutManager(context, 3)
                    }
                    else -> {
                    }
                }
            }
        })
        model?.pickerResult?.observe(viewLifecycleOwner, object : Observer<PickerModel> {
            override fun onChanged(picker: PickerModel) {
                // pop is lateinit and unset before the first picker arrives, so reading it can
                // throw; the empty catch lets the first popup still be built.
                try {
                    if (pop.isShow) pop.dismiss()
                } catch (e: Exception) {
                }
                pop = XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(PickerPopup(requireContext(), picker, object : MultipleRecyclerCallback<String> {
                        // Receives the chosen quantity and option id from the popup; the goods id
                        // comes from the picker model this popup was built with.
                        override fun onItemClick(quantity: Int, optionId: String) {
                            // Adds the picked spec to the cart, with the quantity passed as a
                            // string.
                            model?.addCart(picker.goods.id, optionId, quantity.toString())
                        }
                    }))
                // The popup is shown only while its state reports dismissed.
                if (pop.isDismiss) pop.show()
            }
        })
        // The background is changed only when background_color is present, with "#ffffff" passed
        // as the second argument to strToHextColor.
        model?.allResult?.observe(viewLifecycleOwner, Observer<NewGoodsListModel> {
            val strcolor = it.background_color
            if (strcolor != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setBackgroundColor(strToHextColor(strcolor, "#ffffff"))
            }
        })
        // A favorite request that needs login opens the login route, passing the type string along
        // with request code 1.
        collModel.loginFail.observe(viewLifecycleOwner, Observer<String> { type ->
            ARouter.getInstance()
                .build("/base/path/login")
                .withString("type", type)
                .navigation(activity, 1)
        })
        // The result string is parsed as an adapter position, so it must be numeric; only that row
        // is redrawn, and change animations are turned off below so it does not flash.
        collModel.collectionResult.observe(viewLifecycleOwner, Observer<String> { t ->
            adapter.notifyItemChanged(t.toInt())
        })
        // A cart add that needs login opens the same login route as the favorite flow.
        model?.addFail?.observe(viewLifecycleOwner, Observer<String> { type ->
            ARouter.getInstance()
                .build("/base/path/login")
                .withString("type", type)
                .navigation(activity, 1)
        })
        model?.goodsListResult?.observe(viewLifecycleOwner, Observer { list ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            // Example: a refresh sets page to 1, so the old items are dropped; a load-more with
            // page 3 keeps them and appends.
            if (page == 1) data.clear()
            if (list.isNotEmpty()) {
                data.addAll(list)
            } else {
                // An empty page shows the empty view, but the next check hides it again when
                // earlier pages left items, so it stays visible only when nothing is loaded at
                // all.
                requireView().findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            }
            if (data.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        })

        // Load-more does not start when the items do not fill the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getData()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The next page is requested with page above 1, so its result is appended to data.
                page++
                getData()
            }
        })
        // Starts as a single-column list until allResult supplies a show_style.
        requireView().findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(context)
        adapter = GoodsRecycler(requireContext(), data)
        adapter.setAddCartRecyclerCallback(GoodsAddCartCallback())
        adapter.setAddCollRecyclerCallback(GoodsAddCollCallback())
        adapter.setRecyclerCallback(GoodsCallback())
        requireView().findViewById<RecyclerView>(R.id.goods_recycler).adapter = adapter
        // Nested scrolling is turned off so the list does not take nested scroll events from its
        // parent.
        requireView().findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled = false
        (requireView().findViewById<RecyclerView>(R.id.goods_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The first load uses currType 1 (asc, sales 0, price 0), page 1 and the current search
        // text.
        getData()

        /* 传入 fromType 时才显示搜索栏 */
        if (arguments?.getString("fromType") != null && requireArguments().getString("fromType")!!.isNotEmpty()) {
            requireView().findViewById<View>(R.id.search_bar).visibility = View.VISIBLE
            // Only the IME search action starts a search; other actions return false so the
            // default editor handling runs.
            requireView().findViewById<EditText>(R.id.search_bar_edit).setOnEditorActionListener { textView, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.search_bar_edit).windowToken, 0)

                    page = 1
                    getData()
                    return@setOnEditorActionListener true
                }
                false
            }
            // Brings the buttons in line with currType before any click.
            setBar(currType)
            requireView().findViewById<TextView>(R.id.normal_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles between 1 and 2: from 1 with the button selected it goes to 2, and
                    // from 2 back to 1; from any sales or price state (3 to 6) it goes to 1.
                    currType = if (requireView().findViewById<TextView>(R.id.normal_btn).isSelected && currType == 1) 2 else 1
                    setBar(currType)

                    page = 1
                    getData()
                }
            })
            requireView().findViewById<TextView>(R.id.sales_volume_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Trace: from 1 or 2 the button is not selected, giving 3; from 3 it is
                    // selected and currType is not 4, giving 4; from 4 it goes back to 3.
                    currType = if (!requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected || currType == 4) 3 else 4
                    setBar(currType)

                    page = 1
                    getData()
                }
            })
            requireView().findViewById<TextView>(R.id.price_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same pattern as the sales button: unselected gives 5, then each further
                    // click flips between 6 and 5.
                    currType = if (!requireView().findViewById<TextView>(R.id.price_btn).isSelected || currType == 6) 5 else 6
                    setBar(currType)

                    page = 1
                    getData()
                }
            })
        } else {
            requireView().findViewById<View>(R.id.search_bar).visibility = View.GONE
        }
    }

    /**
     * Selects exactly one of the three buttons and puts a highlighted arrow on it: down for 1, 3
     * and 5, up for 2, 4 and 6. The other two buttons get the plain down arrow. Any other type
     * changes nothing.
     */
    private fun setBar(type: Int) {
        when (type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = true
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawable = resources.getDrawable(R.mipmap.search_arrow_down)
                // setCompoundDrawables draws with the bounds already set on the drawable, so the
                // bounds must be set to its size first or it may not appear.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = true
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawable = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = true
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_down)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = true
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = false
                val drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = true
                val drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_down)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.normal_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.sales_volume_btn).isSelected = false
                requireView().findViewById<TextView>(R.id.price_btn).isSelected = true
                val drawable = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView>(R.id.normal_btn).setCompoundDrawables(null, null, drawable, null)
                val drawable2 = resources.getDrawable(R.mipmap.search_arrow_down_normal)
                drawable2.setBounds(0, 0, drawable2.minimumWidth, drawable2.minimumHeight)
                requireView().findViewById<TextView>(R.id.sales_volume_btn).setCompoundDrawables(null, null, drawable2, null)
                val drawable3 = resources.getDrawable(R.mipmap.search_arrow_up)
                drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
                requireView().findViewById<TextView>(R.id.price_btn).setCompoundDrawables(null, null, drawable3, null)
            }
        }
    }

    private fun getData() {
        // Maps currType to request parameters: 1 asc, 2 desc, 3 desc by sales, 4 asc by sales, 5
        // desc by price, 6 asc by price. Any other value keeps the previous sort, sales and price.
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

        // The search text is read even when the search bar is hidden, so it is sent with every
        // request.
        search = requireView().findViewById<EditText>(R.id.search_bar_edit).text.toString()
        // requireArguments needs the arguments bundle to be set; typeId is passed as read and may
        // be null.
        model?.getGoodsList(requireArguments().getString("typeId"), sort, sales, price, search, page.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_pager, container, false)
    }
}
