/*
 * Exercises the app's custom widgets and list adapters inside one plain AppCompatActivity using
 * the app theme: the spec picker popups, the ratio image view, the quantity steppers, the cart
 * line adapter and the evaluation adapter. Models are parsed from JSON with Gson in the shape the
 * server sends. Adapters sit in a RecyclerView set as the activity's content, and callbacks are
 * caught by recorders that append (type, value) pairs in order. idle moves the paused main looper
 * on by 100 ms after each tap, so posted UI updates land before the assertions.
 */
package com.elvono.designerplatform

import android.graphics.drawable.ShapeDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CartGoodsModel
import app.ym.com.network.model.EvaluateItemModel
import app.ym.com.network.model.OrderDetailGoodsModel
import app.ym.com.network.model.PickerModel
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.MultipleRecyclerCallback2
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.CartGoodsRecycler
import com.elvono.designerplatform.ui.adapter.EvaluateOrderGoodsRecycler
import com.elvono.designerplatform.ui.adapter.PickerItemRecycler
import com.elvono.designerplatform.ui.widget.MyImageView
import com.elvono.designerplatform.ui.widget.MyRadioGroup
import com.elvono.designerplatform.ui.widget.NumberButton
import com.elvono.designerplatform.ui.widget.NumberButton2
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.ui.widget.PickerPopupSelectOption
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    private val gson = Gson()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The adapter in a RecyclerView laid out as the activity's content. */
    private fun host(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = adapter
        activity.setContentView(it)
        idle()
        assertEquals(adapter.itemCount, it.childCount)
    }

    /**
     * Records each callback as (type, value) in call order; type is whatever code the widget
     * passes, such as a quantity or a selection code.
     */
    private fun <T> recorder(into: MutableList<Pair<Int, T>>) = object : MultipleRecyclerCallback<T> {
        override fun onItemClick(type: Int, position: T) { into += type to position }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * tap idles after the click so work that the handlers post is finished before the next step.
     */
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }

    @Test
    fun pickerReportsTheOptionOnlyOnceEverySpecIsChosen() {
        // Two spec groups with two items each. Options are keyed by the chosen item ids joined
        // with "_" in group order: items 12 and 21 give "12_21" with stock 2, items 11 and 21 give
        // "11_21" with stock 0, and keys ending in 22 have no option.
        val json = """{"goods":{"minprice":"5.00","total":"0"},
            "specs":[{"title":"颜色","items":[{"id":"11","title":"红"},{"id":"12","title":"蓝"}]},
                     {"title":"尺码","items":[{"id":"21","title":"S"},{"id":"22","title":"M"}]}],
            "options":{"12_21":{"id":"op7","marketprice":"9.90","stock":"2"},
                       "11_21":{"id":"op6","marketprice":"8.80","stock":"0"}}}"""
        val model = gson.fromJson(json, PickerModel::class.java)
        val reported = mutableListOf<Pair<Int, String>>()
        // On confirm, PickerPopup reports (quantity, option id).
        val popup = PickerPopup(activity, model, recorder(reported))
        XPopup.Builder(activity).asCustom(popup).show()
        idle()
        val list = popup.findViewById<RecyclerView>(R.id.options_recycler)
        val picker = list.adapter as PickerItemRecycler
        fun button(group: Int, item: Int) =
            list.getChildAt(group).findViewById<MyRadioGroup>(R.id.item_radio_group).getChildAt(item) as RadioButton
        fun choose(group: Int, item: Int) = button(group, item).performClick().also { idle() }
        // There is one row per spec group.
        assertEquals(2, list.childCount)

        choose(0, 1)
        // pickerSelect holds one item id per group, with "" while a group is unchosen. Confirming
        // at that point only toasts.
        assertArrayEquals(arrayOf("12", ""), picker.pickerSelect)
        popup.tap(R.id.add_btn)
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast())
        assertTrue(reported.isEmpty())

        choose(1, 0)
        // Completing the choice looks up "12_21" and shows that option's marketprice and stock.
        assertArrayEquals(arrayOf("12", "21"), picker.pickerSelect)
        assertEquals("9.90", popup.text(R.id.goods_money))
        assertEquals("库存2件", popup.text(R.id.goods_number_text))
        // One add takes the count from 1 to 2, so confirm reports (2, "op7").
        popup.tap(R.id.button_add)
        popup.tap(R.id.add_btn)
        assertEquals(listOf(2 to "op7"), reported)
        popup.tap(R.id.button_add) // 3 > stock 2
        popup.tap(R.id.add_btn)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals(1, reported.size)
        popup.findViewById<EditText>(R.id.num_edit).setText("") // read as 0, as add and sub read it
        popup.tap(R.id.add_btn)
        // An empty count is confirmed as 0.
        assertEquals(0 to "op7", reported.last())

        // a combination with no option drops the earlier option: confirm asks for a spec again
        choose(1, 1)
        popup.tap(R.id.add_btn)
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast())
        assertEquals(2, reported.size)
        // Group 1 goes back to 21 so that the next change builds a key that exists.
        choose(1, 0)

        // another item in the same group replaces the group's choice and unchecks the first one
        choose(0, 0)
        // Group 0 moves to 11, giving "11_21", whose stock is 0: the confirm button shows the
        // label asserted below and is disabled.
        assertArrayEquals(arrayOf("11", "21"), picker.pickerSelect)
        assertFalse(button(0, 1).isChecked)
        assertTrue(button(0, 0).isChecked)
        assertEquals("暂时缺货", popup.text(R.id.add_btn))
        assertFalse(popup.findViewById<View>(R.id.add_btn).isEnabled)

        // the cart's option sheet drops an earlier option the same way
        val swaps = mutableListOf<Pair<String, String>>()
        // On confirm, PickerPopupSelectOption reports (cart id, option id), passing "c9" through
        // as the first value.
        val sheet = PickerPopupSelectOption(activity, gson.fromJson(json, PickerModel::class.java), "c9", object : MultipleRecyclerCallback2<String> {
            override fun onItemClick(type: String, position: String) { swaps += type to position }
        })
        XPopup.Builder(activity).asCustom(sheet).show()
        idle()
        val rows = sheet.findViewById<RecyclerView>(R.id.options_recycler)
        fun pick(group: Int, item: Int) = (rows.getChildAt(group).findViewById<MyRadioGroup>(R.id.item_radio_group)
            .getChildAt(item) as RadioButton).performClick().also { idle() }
        // This is the same sequence as above: a valid key, then a key with no option, which makes
        // confirm refuse; going back to "12_21" reports op7 for c9.
        pick(0, 1)
        pick(1, 0)
        pick(1, 1)
        sheet.tap(R.id.add_btn)
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast())
        assertTrue(swaps.isEmpty())
        pick(1, 0)
        sheet.tap(R.id.add_btn)
        assertEquals(listOf("c9" to "op7"), swaps)
    }

    @Test
    fun ratioImageSizesFromTheImageWhenNoSideIsExact() {
        // The 40x30 ShapeDrawable gives fixed intrinsic dimensions for the measure to read.
        val image = MyImageView(activity, null).apply {
            setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 40; intrinsicHeight = 30 })
        }
        val loose = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST)
        // With AT_MOST specs and no ratio set, the view takes the drawable's intrinsic 40x30.
        image.measure(loose, loose)
        assertEquals(listOf(40, 30), listOf(image.measuredWidth, image.measuredHeight))
        image.setRatio(0.75f)
        // With ratio 0.75 and an exact width of 300, the height is width times ratio: 300 × 0.75 =
        // 225.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), loose)
        assertEquals(listOf(300, 225), listOf(image.measuredWidth, image.measuredHeight))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun numberButtonKeepsTheCountBetweenOneAndTheLowerCap() {
        // At xhdpi the density is 2, so the 7sp attribute becomes a 14-pixel text size at the
        // default font scale.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.textSize, "7sp").build()
        assertEquals(14f, NumberButton(activity, attrs).findViewById<TextView>(R.id.text_count).textSize)

        val changes = mutableListOf<Pair<Int, Int>>()
        val warnings = mutableListOf<String>()
        // Inventory 3 and buy max 5, so the count's cap is the lower value, 3.
        val nb = NumberButton2(activity).apply {
            setInventory(3).setBuyMax(5).setOnWarnListener(object : NumberButton.OnWarnListener {
                override fun onWarningForInventory(inventory: Int) { warnings += "inventory $inventory" }
                override fun onWarningForBuyMax(buyMax: Int) { warnings += "buyMax $buyMax" }
            })
            setOnNumChangeListener(object : NumberButton2.OnNumChangeListener {
                override fun onNumChange(number: Int, state: Int) { changes += number to state }
            })
        }
        // Setting 12 clamps silently to 3. An add at the cap warns about inventory and does not
        // raise the count.
        nb.setCurrentNumber(12)
        assertEquals(3, nb.number)
        nb.tap(R.id.button_add)
        assertEquals(3, nb.number)
        assertEquals(listOf("inventory 3"), warnings)
        // Three decreases from 3 stop at 1, reporting (2, 0) and (1, 0); the third, at the floor,
        // reports nothing. The add then reports (2, 1), so the second value is 0 on a decrease and
        // 1 on an increase.
        repeat(3) { nb.tap(R.id.button_decrease) }
        assertEquals(1, nb.number)
        nb.tap(R.id.button_add)
        assertEquals(listOf(2 to 0, 1 to 0, 2 to 1), changes)

        val count = nb.findViewById<EditText>(R.id.text_count)
        // Typed text is clamped as well: 0 becomes 1.
        count.setText("0")
        assertEquals(1, nb.number)
        // With inventory raised to 10, buy max 5 becomes the lower cap, so typing 9 gives 5 and a
        // buyMax warning.
        nb.setInventory(10)
        count.setText("9")
        assertEquals(5, nb.number)
        assertEquals(listOf("inventory 3", "buyMax 5"), warnings)
        assertEquals(3, changes.size) // typed and set values are not reported as changes
    }

    @Test
    fun cartLineReportsSelectionAndNewQuantity() {
        // The two lines differ only in id and status. Status "1" gives the buyable row and status
        // "0" the row that cannot be bought.
        val line = """{"id":"%s","status":"%s","deleted":"0","checked":"0","selected":"1","total":"2",
            "marketprice":"12.5","title":"T","optiontitle":"红","desc":"已下架"}"""
        val lines = listOf("c1" to "1", "c2" to "0").map { (id, status) ->
            gson.fromJson(line.format(id, status), CartGoodsModel::class.java)
        }
        val clicks = mutableListOf<Pair<Int, CartGoodsModel>>()
        val numbers = mutableListOf<Pair<Int, CartGoodsModel>>()
        val adapter = CartGoodsRecycler(activity, lines, true).apply {
            setRecyclerCallback(recorder(clicks))
            setRecyclerNumberCallback(recorder(numbers))
        }
        val list = host(adapter)
        val (buyable, offShelf) = List(2) { list.getChildAt(it) }
        // Both lines have selected "1", but only the buyable line starts in selectGoods.
        assertEquals(listOf("c1"), adapter.selectGoods)
        // The price 12.5 is shown with two decimals.
        assertEquals("￥12.50", buyable.text(R.id.tv_price))
        assertEquals(2, buyable.findViewById<NumberButton2>(R.id.numBtn).number)

        // The check toggles: the first tap deselects and reports code 0, the second reselects and
        // reports code 1, so selectGoods ends where it started.
        buyable.tap(R.id.rl_check)
        assertFalse(buyable.findViewById<ImageView>(R.id.iv_check).isSelected)
        buyable.tap(R.id.rl_check)
        assertEquals(listOf(0 to "c1", 1 to "c1"), clicks.map { it.first to it.second.id })
        assertEquals(listOf("c1"), adapter.selectGoods)

        // The row's stepper reports (new quantity, line): 2 + 1 = 3.
        buyable.findViewById<View>(R.id.numBtn).tap(R.id.button_add)
        assertEquals(listOf(3 to "c1"), numbers.map { it.first to it.second.id })

        // a line that cannot be bought: shown with its reason, own select codes, no quantity report
        assertEquals("已下架", offShelf.text(R.id.top_image))
        // Tapping the other line's check reports code 5 and appends c2 to selectGoods after c1.
        offShelf.tap(R.id.rl_check)
        assertEquals(5 to "c2", clicks.last().let { it.first to it.second.id })
        assertEquals(listOf("c1", "c2"), adapter.selectGoods)
        // Its stepper reports nothing, so numbers still holds one entry.
        offShelf.findViewById<View>(R.id.numBtn).tap(R.id.button_add)
        assertEquals(1, numbers.size)
    }

    @Test
    fun evaluationRowsRecordRatingTextAndImagesPerRow() {
        val goods = listOf("g1", "g2").map {
            gson.fromJson("""{"goodsid":"$it","title":"$it"}""", OrderDetailGoodsModel::class.java)
        }
        val imageRows = mutableListOf<Int>()
        val adapter = EvaluateOrderGoodsRecycler(activity, goods).apply {
            setRecyclerImgCallback(object : RecyclerCallback<Int> {
                override fun onItemClick(position: Int) { imageRows += position }
            })
        }
        // Each row's model starts with its goods id and the rating "0.0" before any view exists.
        assertEquals(listOf("g1" to "0.0", "g2" to "0.0"), adapter.itemData.map { it.id to it.rating })
        // A path put in front of row 0's images makes its grid show that image at index 0 and the
        // add tile at index 1.
        adapter.itemData[0].images.add(0, "/sdcard/a.jpg")
        val list = host(adapter)
        val (first, second) = List(2) { list.getChildAt(it) }

        // The rating bar and the content field write straight into that row's model.
        second.findViewById<RatingBar>(R.id.rating_bar).rating = 4f
        second.findViewById<EditText>(R.id.et_content).setText("很好")
        // Tapping the add tile (index 1 in row 0, index 0 in row 1) reports the row's position
        // through the image callback.
        first.findViewById<RecyclerView>(R.id.rv_images).getChildAt(1).performClick()
        second.findViewById<RecyclerView>(R.id.rv_images).getChildAt(0).performClick()
        assertEquals(listOf(0, 1), imageRows)
        assertEquals(listOf("0.0", "4.0"), adapter.itemData.map { it.rating })
        assertEquals(listOf("", "很好"), adapter.itemData.map { it.content })

        // removing an image edits that row's list in place, leaving the add tile
        first.findViewById<RecyclerView>(R.id.rv_images).getChildAt(0).tap(R.id.close)
        assertEquals(listOf("plus"), adapter.itemData[0].images)

        // the activity refills itemData with blank entries: ids and the "0.0" rating come back
        adapter.itemData.clear()
        // One blank EvaluateItemModel is added per goods entry.
        goods.forEach { _ -> adapter.itemData.add(EvaluateItemModel()) }
        adapter.notifyDataSetChanged()
        // The assertion runs right after notifyDataSetChanged, with no idle before it.
        assertEquals(listOf("g1" to "0.0", "g2" to "0.0"), adapter.itemData.map { it.id to it.rating })
    }
}
