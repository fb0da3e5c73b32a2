/*
 * Shows the cash-task menu screen with a fixed title. Tapping the profit panel opens
 * CashProfitActivity. PlanViewHolder looks up the views once from the decor view after
 * setContentView. It also looks up the back and right buttons, but no listeners are attached to
 * them here.
 */
package com.tormelin.cashplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.jiasoft.novelking.R;

public class CashPlanActivity extends BaseActivity implements View.OnClickListener {
    private PlanViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cash_plan);
        viewHolder = new PlanViewHolder(getWindow().getDecorView());
        // This is the only view that gets this activity as its click listener, so onClick handles
        // just the panel_profit id.
        viewHolder.profitPanel.setOnClickListener(this);
        viewHolder.titleView.setText("现金任务系统");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panel_profit:
                startActivity(new Intent(this, CashProfitActivity.class));
                break;
        }
    }

    /**
     * Keeps the view references from a single findViewById pass over the inflated layout.
     */
    private static class PlanViewHolder {
        private View rootView;
        private TextView backLabel;
        private TextView titleView;
        private TextView rightButton;
        private View profitPanel;

        public PlanViewHolder(View rootView) {
            super();
            this.rootView = rootView;
            backLabel = (TextView) rootView.findViewById(R.id.common_back);
            titleView = (TextView) rootView.findViewById(R.id.topBarTitle);
            rightButton = (TextView) rootView.findViewById(R.id.right_view);
            profitPanel = rootView.findViewById(R.id.panel_profit);
        }
    }
}
