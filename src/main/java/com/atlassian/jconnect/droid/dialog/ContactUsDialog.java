/*
 * Shows a centered dialog with two buttons: one starts FeedbackActivity and the other starts
 * FeedbackInboxActivity, both launched from the context passed to the constructor. The constructor
 * styles the window. onCreate inflates the contact-us layout, places it with a close icon inside a
 * RelativeLayout and wires both buttons. showDialog builds and shows the dialog in one call.
 */
package com.atlassian.jconnect.droid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.atlassian.jconnect.droid.activity.FeedbackActivity;
import com.atlassian.jconnect.droid.activity.FeedbackInboxActivity;
import com.atlassian.jconnect.droid.util.ResourceUtil;

public class ContactUsDialog extends Dialog {

	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	/**
	 * Context kept from the constructor and used by both buttons to start activities.
	 */
	private Context mContext;
	private ImageView mCrossImage;

	public ContactUsDialog(final Context context) {
		super(context);
    // Tapping outside never closes the dialog, so the cross icon's dismiss call is the on-screen
    // way out.
    setCanceledOnTouchOutside(false);
		mContext = context;
		Window window = getWindow();
		// A transparent window background leaves only the layout's own half-transparent color
		// visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setWindowAnimations(ResourceUtil.getStyleId(mContext, "dialogWindowAnim"));
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relativeLayout = new RelativeLayout(getContext());
		linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "jconnect_droid_contact_us"), null);
		// ARGB value: black with alpha 0x80, about half opacity.
		linearLayout.setBackgroundColor(0x80000000);
		// Must run before initViewPosition, which reads the cross drawable's width to place both
		// views.
		createCrossImage();
		initViewPosition();
		setContentView(relativeLayout);

		Button sendButton = linearLayout.findViewById(ResourceUtil.getId(getContext(), "jconnect.droid.contactus.send"));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, FeedbackActivity.class);
				mContext.startActivity(intent);
			}
		});

		Button inboxButton = linearLayout.findViewById(ResourceUtil.getId(getContext(), "jconnect.droid.contactus.inbox"));
		inboxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, FeedbackInboxActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	private void createCrossImage() {
		mCrossImage = new ImageView(getContext());
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		Drawable crossDrawable = getContext().getResources().getDrawable(android.R.drawable.ic_delete);
		mCrossImage.setImageDrawable(crossDrawable);
	}

	public void initViewPosition() {
		// 处理linearLayout的位置
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();
		// Example: a 48 px wide icon gives nleft = 24 + 48 = 72 and ntop = 24, so the layout sits
		// 72 px in from both sides and 24 px down.
		int nleft = crossWidth / 2 + crossWidth;
		int ntop = crossWidth / 2;
		layoutParams.setMargins(nleft, ntop, nleft, 0);
		linearLayout.setLayoutParams(layoutParams);
		relativeLayout.addView(linearLayout);

		// 处理关闭图标的位置
		RelativeLayout.LayoutParams crossLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		crossLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		crossLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The icon's right edge sits crossWidth from the parent's right edge, while the layout's
		// right margin is 1.5 × crossWidth. For a square icon this places it across the layout's
		// top-right corner.
		crossLayoutParams.setMargins(0, 0, crossWidth, 0);
		mCrossImage.setLayoutParams(crossLayoutParams);
		relativeLayout.addView(mCrossImage);
	}

	/**
	 * Convenience entry point: each call creates a new dialog, so repeated calls stack separate
	 * dialogs.
	 */
	public static void showDialog(Context context) {
		ContactUsDialog contactUsDialog = new ContactUsDialog(context);
		contactUsDialog.show();
	}
}
