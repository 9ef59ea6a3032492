/*
 * Covers booking a product from the H5 product page in AppointmentActivity, confirming orders as
 * reservations and then as sales in OrderManagerActivity, and the clue-product dialog of
 * WebViewActivity. Each test logs in as role "1" and resets the sales backend; validation shows up
 * as toasts and results as orders read back from the backend. A customer is chosen through a
 * customer-list WebViewActivity, with the form paused and stopped while that page is open
 * (chooseCustomer). Server replies arrive asynchronously, so awaitFinished, awaitToast and row
 * each wait on a condition through Screens.await.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.LocalServer;
import com.pingan.server.SalesBackend;
import java.util.List;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Product reservation from the H5 product page, the order lists with their confirmations, and the clue-product dialog. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderTest {
    /**
     * The %s is isBondUnderwriting. "N" gives the plain form with a funding source and one amount;
     * "Y" gives the bond form with amount and rate rows. prodId P1 is the key the orders are later
     * read by.
     */
    private static final String PRODUCT = "{\"prodId\":\"P1\",\"prodName\":\"稳健一号\",\"prodAmt\":\"5\","
            + "\"isBondUnderwriting\":\"%s\",\"prodCatName\":\"固收\",\"orderAmount\":\"20\"}";

    private SalesBackend sales;

    @Before
    public void setUp() throws Exception {
        Screens.clean();
        LoggedIn.as("1");
        sales = LocalServer.start().sales;
        sales.reset();
    }

    @Test
    public void reservationFromTheProductPageIsStored() throws Exception {
        // A funding source is seeded under "1"; in the list dialog it is the item at position 1
        // that shows "银行资金".
        sales.addCapitalSource("1", "INST_BANK", "银行资金");
        WebViewActivity page = Screens.open(pageIntent(H5Url.ProductShelves));
        // The products bridge call starts AppointmentActivity with the product; the test builds it
        // from the recorded intent.
        Screens.bridge(page).products(String.format(PRODUCT, "N"));
        Intent intent = nextStarted(page);
        assertEquals(AppointmentActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so that chooseCustomer can pause, stop and restart the form
        // around the customer page.
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class, intent).setup();
        AppointmentActivity form = controller.get();

        // With no customer chosen, submitting is refused before anything else is checked.
        Screens.touch(form.findViewById(R.id.submit_button));
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());

        chooseCustomer(controller, "{\"customerId\":\"C9\",\"name\":\"华东机构\",\"type\":\"myCust\"}");
        // A "myCust" customer shows the funding-source row; a "personCust" customer hides it, as
        // the bond test checks.
        assertEquals(View.VISIBLE, form.findViewById(R.id.zijinlaiyuan).getVisibility());
        Screens.touch(form.findViewById(R.id.zijinlaiyuan));
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        assertEquals("银行资金", ((TextView) form.findViewById(R.id.laiyuan_tv)).getText().toString());
        // assertShows types the amount and checks that the field is wide enough to show all of
        // "200.45".
        assertShows((TextView) form.findViewById(R.id.yuyuee_edit_n), "200.45");
        ((TextView) form.findViewById(R.id.custom_xuqiu_edit)).setText("季度配置");
        Start.screenshot(form.getWindow().getDecorView(), "appointment");
        Screens.touch(form.findViewById(R.id.submit_button));

        // The form finishes only after the server has answered, so the test waits for that and
        // then checks result code 1111.
        awaitFinished(form);
        assertEquals(1111, shadowOf(form).getResultCode());
        List<JSONObject> orders = sales.orders("P1");
        assertEquals(1, orders.size());
        assertEquals("C9", orders.get(0).getString("accountId"));
        assertEquals("200.45", orders.get(0).getString("reservationAmount"));
        assertEquals("INST_BANK", orders.get(0).getString("sourcesFunding"));
        assertEquals("季度配置", orders.get(0).getString("custNeed"));
    }

    @Test
    public void bondReservationRowsNeedAnAmountAndARate() throws Exception {
        // The form is started straight from a "data" extra carrying the bond product, with no
        // product page in between.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class);
        intent.putExtra("data", String.format(PRODUCT, "Y"));
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class, intent).setup();
        AppointmentActivity form = controller.get();
        chooseCustomer(controller, "{\"customerId\":\"C9\",\"name\":\"华东机构\",\"type\":\"personCust\"}");
        assertEquals(View.GONE, form.findViewById(R.id.zijinlaiyuan).getVisibility());

        // Validation runs in order: an empty amount is refused, then add_btn with 300 and no rate
        // is refused, then rate 100.5 is refused as out of range (above 0, at most 100). Rate 4.5
        // is accepted as a row.
        Screens.touch(form.findViewById(R.id.submit_button));
        assertEquals("预约额不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.yuyue_edit)).setText("300");
        Screens.touch(form.findViewById(R.id.add_btn));
        assertEquals("利率不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.lilv_edit)).setText("100.5");
        Screens.touch(form.findViewById(R.id.add_btn));
        assertEquals("利率必须大于0并且小于等于100", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.lilv_edit)).setText("4.5");
        Screens.touch(form.findViewById(R.id.add_btn));
        // After the row is added, the field gets a second amount, 200.45, and then rate 4.8.
        // Submitting sends the added row first and the field's row second, which gives two orders.
        assertShows((TextView) form.findViewById(R.id.yuyue_edit), "200.45");
        ((TextView) form.findViewById(R.id.lilv_edit)).setText("4.8");
        Start.screenshot(form.getWindow().getDecorView(), "appointment_bond");
        Screens.touch(form.findViewById(R.id.submit_button));

        awaitFinished(form);
        List<JSONObject> orders = sales.orders("P1");
        assertEquals(2, orders.size());
        assertEquals("300", orders.get(0).getString("reservationAmount"));
        assertEquals("4.5", orders.get(0).getString("intentionRate"));
        assertEquals("200.45", orders.get(1).getString("reservationAmount"));
        assertEquals("4.8", orders.get(1).getString("intentionRate"));
    }

    /** An individual customer's order carries no funding source picked for an institution before; a lone point is no amount. */
    @Test
    public void individualCustomerSendsNoFundingSourceAndALonePointIsNoAmount() throws Exception {
        sales.addCapitalSource("1", "INST_BANK", "银行资金");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class);
        intent.putExtra("data", String.format(PRODUCT, "N"));
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class, intent).setup();
        AppointmentActivity form = controller.get();
        // An institution's funding source is picked first, then the customer is changed to an
        // individual. The order must still go out with an empty sourcesFunding.
        chooseCustomer(controller, "{\"customerId\":\"C9\",\"name\":\"华东机构\",\"type\":\"myCust\"}");
        Screens.touch(form.findViewById(R.id.zijinlaiyuan));
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        chooseCustomer(controller, "{\"customerId\":\"C7\",\"name\":\"王先生\",\"type\":\"personCust\"}");

        ((TextView) form.findViewById(R.id.yuyuee_edit_n)).setText(".");
        Screens.touch(form.findViewById(R.id.submit_button));
        assertEquals("预约额必须大于0", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.yuyuee_edit_n)).setText("50");
        Screens.touch(form.findViewById(R.id.submit_button));

        awaitFinished(form);
        JSONObject order = sales.orders("P1").get(0);
        assertEquals("C7", order.getString("accountId"));
        assertEquals("", order.getString("sourcesFunding"));
    }

    @Test
    public void ordersAreConfirmedAsReservationsThenAsSales() throws Exception {
        // The order starts in state "01" (the lone-point test checks this), with amount 100.
        String id = sales.addOrder("P1", "华东机构", "100", "", "张经理");
        WebViewActivity page = Screens.open(pageIntent(H5Url.BaseUrl + "products/productOrderQuery.html"));
        Screens.bridge(page).orderManagement("{\"prodId\":\"P1\",\"isBondUnderwriting\":\"N\"}");
        final OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class, nextStarted(page)).setup().get();

        // Page 0 is the reservation list; its row button reads "确认预约" until the order is
        // confirmed.
        View reservation = row(manager, 0, "华东机构");
        Button confirm = (Button) reservation.findViewById(R.id.order_yuyue_tv);
        assertEquals("确认预约", confirm.getText().toString());
        Screens.touch(confirm);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.order_dialog_yuyue_edit)).setText("");
        Start.screenshot(dialog.getWindow().getDecorView(), "order_dialog");
        Screens.touch(dialog.findViewById(R.id.order_dialog_subbtn));
        assertEquals("预约额不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.order_dialog_yuyue_edit)).setText("120");
        Screens.touch(dialog.findViewById(R.id.order_dialog_subbtn));
        awaitToast("提交成功");
        // Confirming the reservation moves the order to "02" and stores the new amount 120.
        assertEquals("02", sales.orders("P1").get(0).getString("state"));
        assertEquals("120", sales.orders("P1").get(0).getString("reservationAmount"));

        // The sales tab is page 1. The same order now shows "确认销售", and confirming it with 110
        // gives state "03" and purchaseAmount 110 on the same id.
        Screens.touch(manager.findViewById(R.id.order_xiaoshou_tv));
        Button sell = (Button) row(manager, 1, "华东机构").findViewById(R.id.order_yuyue_tv);
        assertEquals("确认销售", sell.getText().toString());
        Start.screenshot(manager.getWindow().getDecorView(), "orders");
        Screens.touch(sell);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.order_dialog_yuyue_edit)).setText("110");
        Screens.touch(dialog.findViewById(R.id.order_dialog_subbtn));
        awaitToast("提交成功");
        JSONObject order = sales.orders("P1").get(0);
        assertEquals(id, order.getString("id"));
        assertEquals("03", order.getString("state"));
        assertEquals("110", order.getString("purchaseAmount"));
        // Once sold, the row's button reads "已确认".
        assertEquals("已确认", ((Button) row(manager, 1, "华东机构").findViewById(R.id.order_yuyue_tv)).getText().toString());
    }

    @Test
    public void aLonePointIsRefusedAsAReservationAmount() throws Exception {
        sales.addOrder("P1", "华东机构", "100", "", "张经理");
        WebViewActivity page = Screens.open(pageIntent(H5Url.BaseUrl + "products/productOrderQuery.html"));
        Screens.bridge(page).orderManagement("{\"prodId\":\"P1\",\"isBondUnderwriting\":\"N\"}");
        OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class, nextStarted(page)).setup().get();
        Screens.touch(row(manager, 0, "华东机构").findViewById(R.id.order_yuyue_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.order_dialog_yuyue_edit)).setText(".");

        Screens.touch(dialog.findViewById(R.id.order_dialog_subbtn));

        // The dialog refuses "." with its own range message, and the order stays in state "01".
        assertEquals("预约额必须大于0并且小于等于100", ShadowToast.getTextOfLatestToast());
        assertEquals("01", sales.orders("P1").get(0).getString("state"));
    }

    @Test
    public void clueProductDialogLeadsAnInternalUserToTheFirstStep() throws Exception {
        sales.addOfferedProduct("PC01", "并购融资");
        // plist is cleared first, so that the wait below only passes once the page has loaded the
        // single offered product.
        AppState.plist.clear();
        final WebViewActivity page = Screens.open(pageIntent(H5Url.FirstPageListUrl));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppState.plist.size() == 1;
            }
        });
        Screens.drain();

        // Item 1 of the page opens the offered-products dialog; the looper is idled so its list is
        // filled before row 0 is clicked.
        page.onItemClick(null, 1);
        Dialog offered = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ListView products = (ListView) offered.findViewById(R.id.product_list);
        Start.screenshot(offered.getWindow().getDecorView(), "clue_products");
        products.performItemClick(products.getChildAt(0), 0, 0);

        // Choosing PC01 opens the first step with productCode=PC01 added to H5Url.FirstStep.
        assertEquals(H5Url.FirstStep + "?productCode=PC01", nextStarted(page).getStringExtra("url"));
    }

    /**
     * Intent for WebViewActivity with the page address in its "url" extra.
     */
    private static Intent pageIntent(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /** The customer page as the form opens it, its bridge call with the choice, then back to the form. */
    private static void chooseCustomer(ActivityController<AppointmentActivity> controller, String customer) throws Exception {
        AppointmentActivity form = controller.get();
        // The form's search button starts the customer list; its URL must begin with
        // H5Url.CUSTOMER_LIST.
        Screens.touch(form.findViewById(R.id.search_custom));
        Intent list = shadowOf(form).getNextStartedActivity();
        assertTrue(list.getStringExtra("url").startsWith(H5Url.CUSTOMER_LIST));
        // The form is paused and stopped while the list is open, as if it lay under another
        // screen, and resumed afterwards. The chosen name must then show in custom_name_p.
        controller.pause().stop();
        WebViewActivity customers = Screens.open(list);
        // The list page's callback carries the chosen customer and finishes that page.
        Screens.bridge(customers).activityClientCallBack(customer);
        assertTrue(customers.isFinishing());
        controller.restart().resume();
        assertEquals(new JSONObject(customer).getString("name"), ((TextView) form.findViewById(R.id.custom_name_p)).getText().toString());
    }

    /** Types the text into the field, which must be wide enough to show all of it. */
    private static void assertShows(TextView field, String text) {
        field.setText(text);
        // Idling lets layout settle before measuring. The field must be visible, and the text's
        // drawn width must fit within its visible width minus left and right padding; 200 px
        // visible with 10 px padding on each side leaves 180 px for the text.
        ShadowLooper.idleMainLooper();
        Rect shown = new Rect();
        assertTrue(field.getGlobalVisibleRect(shown));
        assertTrue(field.getPaint().measureText(text) <= shown.width() - field.getTotalPaddingLeft() - field.getTotalPaddingRight());
    }

    private static void awaitFinished(final AppointmentActivity form) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Submitting waits on a server reply, so finishing is waited for rather than
                // checked once.
                return form.isFinishing();
            }
        });
    }

    private static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The toast is cleared after it is seen. Otherwise a later awaitToast for the same text,
        // such as the second "提交成功", would match the old toast at once.
        ShadowToast.reset();
    }

    /** Row 0 of the order list on page i as the list shows it, once it shows the account. */
    private static View row(final OrderManagerActivity manager, final int page, final String account) throws Exception {
        // Gives null until a matching row shows, so the wait repeats until the list has been
        // filled from the server.
        return await(new Callable<View>() {
            @Override
            public View call() {
                // Fragments whose view is not yet created are skipped. Page 0 maps to order_type 1
                // and page 1 to order_type 3.
                List<Fragment> fragments = manager.getSupportFragmentManager().getFragments();
                for (Fragment f : fragments) {
                    if (f.getView() == null || f.getArguments().getInt("order_type") != (page == 0 ? 1 : 3)) {
                        continue;
                    }
                    ListView list = (ListView) f.getView().findViewById(R.id.xlistview);
                    // getChildAt counts visible children, so headers minus the first visible
                    // position gives the first data row. With 1 header and first position 0 that
                    // is child 1.
                    View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
                    if (row != null && row.findViewById(R.id.order_title) != null) {
                        TextView title = (TextView) row.findViewById(R.id.order_title);
                        // Only a row whose order_title equals the account counts, which shows the
                        // list has its data.
                        if (account.equals(title.getText().toString())) {
                            return row;
                        }
                    }
                }
                // No fragment showed the row yet; returning null makes the wait try again.
                return null;
            }
        });
    }
}
