/*
 * Shows the member's next payment, a list of past payment items and a bar chart of premium
 * payments around today. Each of the three parts is driven by its own optional intent extra, and a
 * missing extra leaves that part of the layout untouched. For the chart, onCreate finds the last
 * payment not yet in the future and takes a window of up to six payments on either side of it. It
 * adds an owed bar and, where relevant, a paid-plus-subsidy bar for each payment. The bars are
 * colored by past or future, labeled with due dates, and the view is scrolled near the current
 * payment. Two inner formatters turn x positions into those date labels and bar values into dollar
 * text.
 */
package com.zalnolio.cobradirectbill.activities.payment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.BaseActivity;
import com.zalnolio.cobradirectbill.adapter.PaymentsHistoryAdapter;
import com.zalnolio.cobradirectbill.models.MemberResponse;
import com.zalnolio.cobradirectbill.models.PremiumPayment;
import com.zalnolio.cobradirectbill.utils.UIConverter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentHistoryActivity extends BaseActivity {

    /**
     * Both formats are static and shared by every instance; their locale is fixed when the class
     * loads.
     */
    private static final SimpleDateFormat mmmDdYyyyFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    private static final SimpleDateFormat middleEndianFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);
        setupToolbar(true);

        final TextView amountTextView = findViewById(R.id.amount_text);
        final TextView dueDateTextView = findViewById(R.id.due_date);

        if(getIntent().hasExtra("member.payment.extra")) {
            MemberResponse memberResponse = (MemberResponse) getIntent().getSerializableExtra("member.payment.extra");
            // With no member or no next payment, the first bar shows a no-payments message and the
            // amount and date are blanked.
            if(memberResponse == null || memberResponse.getNextPayment() == null) {
                TextView firstPaymentBar = findViewById(R.id.payment_bar_first);
                firstPaymentBar.setText(getString(R.string.message_no_current_payments));
                TextView secondPaymentBar = findViewById(R.id.payment_bar_second);
                secondPaymentBar.setText("");
                amountTextView.setText("");
                dueDateTextView.setText("");
            } else {
                amountTextView.setText(getString(R.string.dollar_amount_format, memberResponse.getNextPayment().getAmountDue()));
                final String dueDate = middleEndianFormat.format(memberResponse.getNextPayment().getPremiumDueDate());
                dueDateTextView.setText(dueDate);
            }
        }

        if(getIntent().hasExtra("payment.items")) {
            // The raw list is handed to the adapter as is; its element type is decided by whoever
            // fills this extra.
            ArrayList itemList = (ArrayList) getIntent().getSerializableExtra("payment.items");
            final PaymentsHistoryAdapter historyAdapter = new PaymentsHistoryAdapter(this, itemList);
            final ListView listView = findViewById(R.id.payment_history_list);
            listView.setAdapter(historyAdapter);
        }

        if(getIntent().hasExtra("payment.premium.items")) {
            @SuppressWarnings("unchecked")
            ArrayList<PremiumPayment> itemList = (ArrayList<PremiumPayment>) getIntent().getSerializableExtra("payment.premium.items");
            List<BarEntry> paymentsList = new ArrayList<>();
            ArrayList<String> xLabels = new ArrayList<>();
            Date now = new Date();
            // Starts at the last index, which is kept when no due date lies after now.
            int firstNonFuture = itemList.size() - 1;
            // firstNonFuture ends as the index just before the first payment due after now, or 0
            // if the first is already in the future. It stays at the last index when none is in
            // the future.
            for(PremiumPayment item : itemList) {
                if(item.getDueDate().after(now)) {
                    // indexOf returns the first equal element, which is the current item unless an
                    // equal item appears earlier.
                    if(itemList.indexOf(item) > 0) {
                        firstNonFuture = itemList.indexOf(item) - 1;
                    } else
                        firstNonFuture = 1 - 1;
                    break;
                }
            }

            // The chart covers up to 6 payments either side of firstNonFuture. For example, 10
            // with 20 items gives indices 4..16.
            int startIndex = firstNonFuture > 6 ? firstNonFuture - 6 : 0;
            // The end clamps to the last index. For example, with 5 items and firstNonFuture 4, 5
            // > 10 fails, so endIndex is 4.
            int  endIndex = itemList.size() > firstNonFuture + 6 ? firstNonFuture + 6 : (itemList.size() - 1);
            // Two colors per payment is the most that can be needed, since each payment adds one
            // or two bars.
            int[] colors = new int[2 * (endIndex - startIndex + 1)];
            // colorIndex ends equal to the number of colors written. For example, two payments
            // that both get a paid bar write indices 0 to 3 and leave colorIndex at 4.
            int colorIndex = 0;
            // i walks the window in itemList while j is the chart x position, starting at 0 for
            // startIndex.
            for(int i = startIndex, j = 0; i <= endIndex; i++, j++, colorIndex++) {
                PremiumPayment billItem = itemList.get(i);
                // The paid bar combines the amount paid and the subsidy.
                BigDecimal totalPaid = itemList.get(i).getTotalPaid().add(itemList.get(i).getTotalSubsidy());

                paymentsList.add(new BarEntry(j, new float[]{itemList.get(i).getTotalOwed().floatValue()}));
                // Payments up to firstNonFuture get a red owed bar; later ones get grey.
                colors[colorIndex] = ContextCompat.getColor(this, i <= firstNonFuture ? R.color.colorChartRed : R.color.colorChartGrey);

                // Past payments always get a green paid bar. A future payment gets one only when
                // getTotalPaid is above zero, so a subsidy alone does not add it.
                if(i <= firstNonFuture || (i > firstNonFuture && billItem.getTotalPaid().floatValue() > 0)) {
                    paymentsList.add(new BarEntry(j, new float[]{totalPaid.floatValue()}));
                    colorIndex++;
                    colors[colorIndex] = ContextCompat.getColor(this, R.color.colorChartGreen);
                }
                // One label per x position, so LabelFormatter can index the list by j.
                xLabels.add(mmmDdYyyyFormat.format(billItem.getDueDate()));
            }

            // Keep only the colors of the bars actually added
            colors = Arrays.copyOfRange(colors, 0, colorIndex);

            BarDataSet barDataSet = new BarDataSet(paymentsList, "");
            barDataSet.setColors(colors);
            barDataSet.setValueTextSize(10f);
            barDataSet.setValueFormatter(new ChartValueFormatter());

            BarChart chart = findViewById(R.id.chart);
            chart.setExtraTopOffset(0f);
            chart.animateY(1500);
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);

            Legend legend = chart.getLegend();
            legend.setEnabled(false);

            Description description = chart.getDescription();
            description.setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setGranularity(1f); // one label per payment
            xAxis.setDrawGridLines(false);
            // Labels come from xLabels by x position, which works with a granularity of 1.
            xAxis.setValueFormatter(new LabelFormatter(xLabels));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(false);

            YAxis yAxis = chart.getAxisLeft();
            // Bars start from zero instead of an automatic axis minimum.
            yAxis.setAxisMinimum(0f);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawAxisLine(false);
            yAxis.setEnabled(false);

            chart.getAxisRight().setEnabled(false);

            BarData data = new BarData(barDataSet);
            chart.setData(data);
            chart.setDrawValueAboveBar(true);
            // At most 4.5 x units show at once; the rest are reached by scrolling.
            chart.setVisibleXRangeMaximum(4.5f);
            // The 25dp bottom offset leaves room for the date labels under the bars.
            chart.setViewPortOffsets(0f, 0f, 0f, UIConverter.dpToPx(25));

            // If firstNonFuture is 0 or 1 the view goes to 0.5. Otherwise it goes to
            // firstNonFuture minus startIndex minus 2.5 in window coordinates. For example, with
            // 10 and 4 it goes to 3.5.
            float startingViewPoint = (float) (firstNonFuture -1.5);
            float finalPoint;
            if(startingViewPoint < 0)
                finalPoint = (float).5;
            else
                finalPoint = (float) (firstNonFuture - startIndex - 2.5);

            chart.moveViewToX(finalPoint);
        }
    }

    private class LabelFormatter implements IAxisValueFormatter {

        private final ArrayList<String> labels;

        LabelFormatter(final ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float x value is truncated to an index, so it must fall inside the label list.
            return labels.get((int) value);
        }
    }

    private class ChartValueFormatter implements IValueFormatter {
        @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Each bar's value is drawn with the same dollar format as the rest of the screen.
            return getString(R.string.dollar_amount_format, value);
        }
    }
}
