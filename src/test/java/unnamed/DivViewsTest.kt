/*
 * Checks view-layer components under Robolectric with native graphics, so bitmaps and text layouts
 * are really drawn and measured. A shared Div2View and a BindingContext serve the tests that need
 * a binding. The BindingContext uses a resolver that resolves every expression to null and ignores
 * subscriptions and errors. Each test builds one component, drives it with small inputs, and
 * checks the resulting state, callbacks or pixels.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.divs.widgets.DivCustomWrapper
import com.yandex.div.core.view2.divs.widgets.DivVideoView
import com.yandex.div.core.player.DivPlayerView
import com.yandex.div.core.view2.divs.tabs.DivTabsEventManager
import com.yandex.div.internal.widget.indicator.IndicatorParams.ItemSize
import com.yandex.div.internal.widget.indicator.IndicatorParams.Shape
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DivViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val resolver = object : ExpressionResolver {
        override fun resolve(
            expressionKey: String, rawExpression: String, evaluable: ExpressionContext, converter: ((Any?) -> Any)?,
            validator: Validator<Any>, fieldType: TypeHelper<Any>, logger: ErrorLogger,
        ): Any? = null
        override fun subscribeToVariables(rawExpression: String, variableNames: List<String>, callback: () -> Unit) = Subscription.EMPTY
        override fun notifyError(e: com.yandex.div.json.ParsingException) = Unit
    }
    private val divView = Div2View(context)
    private val binding = com.yandex.div.core.view2.BindingContext(divView, resolver)

    /**
     * Carries a label; the view factory tags each page view with it, so the binder can record
     * which tab it bound.
     */
    private class Content(val text: String) : DivContent

    @Test
    fun tabsAdapterMakesAndBindsAPagePerTab() {
        val bound = mutableListOf<String>()
        val layout = FrameLayout(context)
        val adapter = TabsAdapter(
            PseudoViewPool(), layout, com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi.TabbedCardConfig(), HeightCalculatorFactory(), false, binding,
            TextStyleProvider(Handle()), { div, _ -> View(context).apply { tag = (div as Content).text } },
            { _, view, _, _ -> bound.add(view.tag as String) }, DivTabsEventManager(), DivStatePath("0"), DivPatchCache(),
        )
        val tabs = listOf(TabEntry(TabEntry.Data(Content("a"))), TabEntry(TabEntry.Data(Content("b"))))
        // Selects tab 1 as current. The layout is then attached to an activity and the main looper
        // is drained before the bindings are checked.
        adapter.setTabsData({ tabs }, 1)
        org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(layout)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // Sorted because the order in which pages are bound is not asserted.
        assertEquals(listOf("a", "b"), bound.sorted())
        assertEquals(1, adapter.tabPagerHelper.currentPosition)
        adapter.tabPagerHelper.setCurrentPosition(0)
        assertEquals(0, adapter.tabPagerHelper.currentPosition)
        // Rebinding binds both pages again, which brings the count from 2 to 4.
        adapter.rebindTabViews()
        assertEquals(4, bound.size)
    }

    @Test
    fun indicatorKeepsTheSelectedItemInsideTheViewport() {
        // The base item is 10 by 4 with radius 2. getItemShape(0) is expected to return 11 by 5
        // with the same radius.
        val size = ItemSize.RoundedRect(10f, 4f, 2f)
        val shape = Shape.RoundedRect(Color.RED, Color.GRAY, size, 1f)
        val drawer = IndicatorDrawer(IndicatorStyleParams(shape, shape))
        val itemShape = drawer.getItemShape(0) as ItemSize.RoundedRect
        assertEquals(listOf(11f, 5f, 2f), listOf(itemShape.itemWidth, itemShape.itemHeight, itemShape.cornerRadius))
        assertEquals(Color.RED, drawer.getActiveColor(0))
        drawer.setScaleFactor(20f)
        drawer.onPageScrolled(0, 0.5f)
        // After setScaleFactor(20) and a half-page scroll from page 0, the expected box for an
        // item at x 50 is 55..65 by 8..12. That box is 10 wide around x 60 and 4 high around y 10.
        // The shift of 10 equals the 0.5 offset times the scale factor 20.
        val bounds = drawer.computeItemBounds(50f, 10f, 100f, false)
        assertEquals(listOf(55f, 8f, 65f, 12f), listOf(bounds.left, bounds.top, bounds.right, bounds.bottom))
        // Near either edge the box stays inside 0..100: a centre at -8 gives 0..10 and a centre at
        // 98 gives 90..100.
        assertEquals(listOf(0f, 10f), drawer.computeItemBounds(-8f, 10f, 100f, false).let { listOf(it.left, it.right) })
        assertEquals(listOf(90f, 100f), drawer.computeItemBounds(98f, 10f, 100f, false).let { listOf(it.left, it.right) })
    }

    @Test
    fun releasersUnbindExtensionsAndReleaseViews() {
        val unbound = mutableListOf<View>()
        val div = object : DivBase {}
        val binder = object : DivExtensionBinder {
            override fun matches(div: DivNode) = true
            override fun bindView(divView: Div2View, expressionResolver: ExpressionResolver, view: View, div: DivNode) = Unit
            override fun unbindView(divView: Div2View, expressionResolver: ExpressionResolver, view: View, div: DivNode) {
                unbound.add(view)
            }
        }
        val released = mutableListOf<String>()
        // The two lambdas record the custom and container release steps. The controller wraps the
        // binder above, which matches every div and records the views it unbinds.
        val releaser = CustomViewReleaser(
            divView, { _, _ -> released.add("custom") }, { _, _ -> released.add("container") }, DivExtensionController(listOf(binder)),
        )
        val wrapper = DivCustomWrapper(context).apply {
            this.div = div
            bindingContext = binding
            customView = View(context)
            // The Releasables stored in the tag are expected to be released first, then the custom
            // step, then the container step.
            tag = listOf(Releasable { released.add("child") })
        }
        releaser.unbindCustomWrapper(wrapper)
        assertEquals(listOf("child", "custom", "container"), released)
        // The extension is expected to unbind the custom view, not the wrapper.
        assertSame(wrapper.customView, unbound.single())

        val video = DivVideoView(context).apply { playerView = DivPlayerView(context) }
        VideoViewReleaser().releaseView(video)
        assertNull(video.playerView)
    }

    @Test
    fun videoRegistryDropsViewsWithoutPlayer() {
        val registry = VideoPlayerRegistry()
        val div = VideoDiv()
        val view = DivVideoView(context).apply { playerView = DivPlayerView(context) }
        // The div is expected to map to the view's player view until the view is released.
        registry.register(view, div)
        assertSame(view.playerView, registry.getPlayerView(div))
        view.release()
        assertNull(registry.getPlayerView(div))
    }

    @Test
    fun ninePatchKeepsTheTopBandFixed() {
        // A 10 by 10 bitmap, blue with its top two rows red, so a top inset of 2 covers exactly
        // the red band.
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.BLUE)
            for (x in 0 until 10) for (y in 0 until 2) setPixel(x, y, Color.RED)
        }
        val drawable = NinePatchBitmapDrawable().apply {
            topInset = 2
            bottomInset = 1
            leftInset = 1
            rightInset = 1
            this.bitmap = bitmap
            // Stretched to 40 high, the fixed top band keeps rows 0..1 red. Row 4 comes from the
            // stretched blue middle, and row 39 falls in the blue bottom inset.
            setBounds(0, 0, 10, 40)
        }
        val out = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(out))
        assertEquals(Color.RED, out.getPixel(5, 1))
        assertEquals(Color.BLUE, out.getPixel(5, 4))
        assertEquals(Color.BLUE, out.getPixel(5, 39))
        // Here the bitmap is set before the inset, and row 4 must still be blue.
        val late = NinePatchBitmapDrawable().apply { this.bitmap = bitmap; topInset = 2; setBounds(0, 0, 10, 40) }
        late.draw(Canvas(out))
        assertEquals(Color.BLUE, out.getPixel(5, 4))
    }

    @Test
    fun paragraphBackgroundCoversEachLineOfTheRange() {
        val paint = TextPaint().apply { textSize = 10f }
        // 27 is the full text length. A 40 pixel width forces the centred text onto more than two
        // lines.
        val layout = StaticLayout.Builder.obtain("one two three four five six", 0, 27, paint, 40)
            .setAlignment(android.text.Layout.Alignment.ALIGN_CENTER).build()
        assertTrue(layout.lineCount > 2)
        val out = Bitmap.createBitmap(40, layout.height, Bitmap.Config.ARGB_8888)
        ParagraphLineDrawer(divView, resolver).draw(
            Canvas(out), layout, 0, layout.lineCount - 1, 0, layout.getLineRight(layout.lineCount - 1).toInt(),
            SpanStyle(Color.GREEN), null,
        )
        val last = layout.lineCount - 1
        val y = (layout.getLineTop(last) + layout.getLineBottom(last)) / 2
        // On the centred last line, one pixel inside its left edge is green and one pixel outside
        // stays transparent, so the background follows each line's own extent.
        assertEquals(Color.GREEN, out.getPixel(layout.getLineLeft(last).toInt() + 1, y))
        assertEquals(0, out.getPixel(layout.getLineLeft(last).toInt() - 1, y))
    }

    @Test
    fun spansStyleTheTextPaint() {
        val paint = TextPaint()
        // Letter spacing is set through the measure state and the shadow through the draw state,
        // both on the same paint.
        LetterSpacingSpan(0.2f).updateMeasureState(paint)
        ShadowSpan(ShadowSpan.ShadowParams(1f, 2f, 3f, Color.BLACK)).updateDrawState(paint)
        assertEquals(0.2f, paint.letterSpacing, 0f)
        assertEquals(listOf(1f, 2f, 3f), listOf(paint.shadowLayerDx, paint.shadowLayerDy, paint.shadowLayerRadius))
    }

    @Test
    fun interpolatorFollowsItsValues() {
        val interpolator = EaseInOutInterpolator()
        // Inputs outside 0..1 are expected to clamp to 0 and 1, and the midpoint maps to 0.5.
        assertEquals(0f, interpolator.getInterpolation(-1f), 0f)
        assertEquals(0.5f, interpolator.getInterpolation(0.5f), 0.001f)
        assertEquals(1f, interpolator.getInterpolation(2f), 0f)
    }

    @Test
    fun viewPoolsMakeViewsFromTheirFactories() {
        val pooled = ComponentFactory.createViewPool(true, Config.create(ConfigEntry(ConfigEntry.Builder())), DataSource(), Scheduler())
        var made = 0
        // The factory is registered with a capacity of 2, so preloading 5 makes only 2 views. The
        // three obtains then take the two pooled views and make one new view, so made reaches 3.
        pooled.registerFactory("t", { made++; View(context) }, 2)
        pooled.preload("t", 5)
        assertEquals(2, made)
        pooled.obtain<View>("t"); pooled.obtain<View>("t"); pooled.obtain<View>("t")
        assertEquals(3, made)
        val plain = ComponentFactory.createViewPool(false, Config.empty(), DataSource(), Scheduler())
        // With pooling off, obtaining an unregistered tag is expected to throw
        // NoSuchElementException.
        assertTrue(runCatching { plain.obtain<View>("missing") }.exceptionOrNull() is NoSuchElementException)
    }
}
