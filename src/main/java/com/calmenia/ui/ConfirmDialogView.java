/*
 * Builds a fixed-size white dialog panel for a yes/no question with a checkbox row, sizing
 * everything from the ScreenMetrics dialog dimensions. The constructor creates every child view
 * and stacks three bands: a scrolling title, the answer buttons and the checkbox row. Text and
 * click handling are left to callers through the public fields, and removeFromWindow detaches the
 * panel through the window service of the context it was built with.
 */
package com.calmenia.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmenia.overlay.ScreenMetrics;

public final class ConfirmDialogView extends LinearLayout {

	private Context context;
	private ScrollView scrollView;
	/**
	 * Public so callers can set the question text; it is the only child of the scroll view, so
	 * long text scrolls instead of pushing the buttons down.
	 */
	public TextView titleView;
	private LinearLayout answerRow;
	public Button yesButton;
	public Button noButton;
    public SelectableButton checkbox;
    public TextView checkLabel;
	private LinearLayout checkRow;
	private ScreenMetrics metrics;

	public ConfirmDialogView(Context context, final ScreenMetrics metrics){
		super(context);
		this.context = context;
		this.metrics = metrics;

        titleView = new TextView(context);
        answerRow = new LinearLayout(this.context);
        yesButton = new Button(this.context);
        noButton = new Button(this.context);
        checkRow = new LinearLayout(this.context);
        checkbox = new SelectableButton(this.context);
        checkLabel = new TextView(this.context);


		setLayoutParams(new LayoutParams(this.metrics.getDialogWidth(), this.metrics.getDialogHeight()));
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);


		// title
		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTextColor(Color.WHITE);

		// answer row
		answerRow.setOrientation(LinearLayout.HORIZONTAL);
		// A tenth of the row height, used as padding and spacing.
		int spacing = this.metrics.getDialogRowHeight()/10;
		// Width holds both buttons plus four spacings; with a 100 px row height, spacing is 10, so
		// two 200 px buttons give a 440 px row.
		LayoutParams answerRowParams = new LayoutParams(spacing *4 + 2* this.metrics.getDialogButtonWidth(), this.metrics.getDialogRowHeight());
		// Half-row margins above and below make the answer band take two row heights in total.
		answerRowParams.setMargins(0, this.metrics.getDialogRowHeight()/2, 0, this.metrics.getDialogRowHeight()/2);
		answerRow.setLayoutParams(answerRowParams);
		answerRow.setGravity(Gravity.CENTER);

		// Buttons
		LayoutParams buttonParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.5f);
		yesButton.setLayoutParams(buttonParams);
		noButton.setLayoutParams(buttonParams);
		yesButton.setPadding(spacing, spacing, spacing, spacing);
		noButton.setPadding(spacing, spacing, spacing, spacing);
		yesButton.setGravity(Gravity.CENTER);
		noButton.setGravity(Gravity.CENTER);
		// The tags give listeners a string to tell the two buttons and the checkbox apart via
		// getTag.
		yesButton.setTag("yes");
		noButton.setTag("no");

		// Checkbox row
		checkRow.setOrientation(LinearLayout.HORIZONTAL);
		checkRow.setGravity(Gravity.CENTER);
		checkRow.setPadding(spacing, 0, spacing, 0);
        // Checkbox
        int cellWidth = (int)(this.metrics.getDialogRowHeight()*0.75);
        // The checkbox is a square three quarters of a row high, e.g. 75 px for a 100 px row.
        checkbox.setLayoutParams(new LayoutParams(cellWidth, cellWidth));
        checkbox.setGravity(Gravity.CENTER);
        checkbox.setTag("Checkbox");
		// Text Color
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		yesButton.setTextColor(Color.WHITE);
		noButton.setTextColor(Color.WHITE);
        checkLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        checkLabel.setTextColor(Color.WHITE);
        checkLabel.setPadding(spacing, 0, 0, 0);

		// Add Components
		answerRow.addView(noButton);
		answerRow.addView(yesButton);

        checkRow.addView(checkbox);
        checkRow.addView(checkLabel);

		// Main
		this.scrollView= new ScrollView(context);
		// The scroll area gets what is left after three row heights: two for the answer band with
		// its margins and one for the checkbox row. With a 600 px dialog and 100 px rows that is
		// 300 px.
		LayoutParams scrollParams = new LayoutParams(LayoutParams.FILL_PARENT, this.metrics.getDialogHeight()- 3* this.metrics.getDialogRowHeight());
		int titleMargin = this.metrics.getDialogRowHeight()/2;
		this.scrollView.setPadding(titleMargin, titleMargin, titleMargin/3, titleMargin);
		scrollParams.gravity=Gravity.CENTER;
        checkRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, this.metrics.getDialogRowHeight()));
		this.scrollView.setLayoutParams(scrollParams);

		setLayoutParams(new LayoutParams(this.metrics.getDialogWidth(), this.metrics.getDialogHeight()));
		this.scrollView.addView(titleView);
		addView(this.scrollView);
		addView(answerRow);
        addView(checkRow);
	}

    /**
     * WindowManager throws if the panel is not currently attached through this context's window
     * service.
     */
    public final void removeFromWindow(){
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).removeView(this);
	}
}
