/*
 * Binds a list of AppDataBean entries to list rows whose views are built in code rather than
 * inflated. getView reuses a recycled row when one is given, otherwise asks createItemView for a
 * new one, then fills its parts by the numeric ids that createItemView assigned. The row image
 * loads asynchronously through Picasso into a Target kept on the row. The download button posts a
 * message, carrying that row's bean, to the Handler given at construction.
 */
package cn.galsavo.core.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galsavo.core.common.bean.AppDataBean;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class AppAdapter extends BaseAdapter {
	private Context mContext;
	private List<AppDataBean> mData;
	private Handler mHandler;
	/**
	 * Ids are set on the row's child views in createItemView and looked up again in getView;
	 * findViewById searches only inside the row, so they need to be unique within one row.
	 */
	private final int IMAGE_ID = 1;
	private final int TITLE_ID = 2;
	private final int DESC_ID = 3;
	private final int SIZE_ID = 4;
	private final int DOWN_ID = 5;


	public AppAdapter(List<AppDataBean> data, Context context, Handler handler) {
		this.mData = data;
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// Rows come only from createItemView, so a recycled row already carries the same ids
			// and is simply refilled.
			if (convertView == null) {
				convertView = createItemView(mContext);
			}
			AppDataBean app = mData.get(position);
			if (app != null) {
				TextView textView = (TextView) convertView.findViewById(TITLE_ID);
				textView.setText(app.getName());

				textView = (TextView) convertView.findViewById(DESC_ID);
				textView.setText(app.getDesc());

				textView = (TextView) convertView.findViewById(SIZE_ID);
				textView.setText(app.getSize());

				final ImageView imageView = (ImageView) convertView.findViewById(IMAGE_ID);
				final String pic_url = app.getImg();
				// Tagging the image view with the URL lets a bitmap that arrives late check
				// whether the row still shows the same item.
				imageView.setTag(pic_url);
				// Picasso keeps a target only weakly, so the row holds it until it is bound again.
				Target target = new Target() {
					@Override
					public void onPrepareLoad(Drawable placeholder) {
						imageView.setImageDrawable(placeholder);
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						// only apply the image if the view has not been recycled for another item
						String tag_url = (String) imageView.getTag();
						// Example: a row bound to URL A is recycled and rebound to URL B; when A's
						// bitmap arrives the tag reads B, so that bitmap is dropped.
						if (!TextUtils.isEmpty(tag_url) && tag_url.equals(pic_url)) {
							imageView.setImageBitmap(bitmap);
						}
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}
				};
				convertView.setTag(target);
				Picasso.with(mContext).load(pic_url).into(target);

				textView = (TextView) convertView.findViewById(DOWN_ID);
				// The bean rides on the button's tag, so the click code reads whichever item the
				// row currently shows rather than the one bound when the listener was made.
				textView.setTag(app);
				// INVISIBLE rather than GONE keeps the button's space, so the text columns line up
				// across rows.
				textView.setVisibility(app.isEnable_download() ? View.VISIBLE : View.INVISIBLE);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mHandler != null) {
							// The message uses the what value 3 and is handled on the handler's
							// own thread; with no handler a click does nothing.
							Message message = mHandler.obtainMessage(3);
							message.obj = v.getTag();
							message.sendToTarget();
						}
					}
				});
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Builds a horizontal row: a 220 by 220 pixel image, a weighted text column, then a 140 by 100
	 * pixel button. Sizes and padding are raw pixels, not scaled for density.
	 */
	private View createItemView(final Context context) {
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(this.mContext);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(10, 10, 10, 10);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);

		GradientDrawable imageBackground = new GradientDrawable();
		imageBackground.setColor(Color.GRAY);
		int imageRadius = 20;
		// Eight values give the x and y radii for each of the four corners, so every corner is
		// rounded by 20 pixels.
		float[] imageRadii = {imageRadius, imageRadius, imageRadius, imageRadius, imageRadius, imageRadius, imageRadius, imageRadius};
		imageBackground.setCornerRadii(imageRadii);

		ImageView imageView = new ImageView(this.mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(220, 220));
		imageView.setId(IMAGE_ID);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable(imageBackground);
		linearLayout.addView(imageView);

		LinearLayout innerLayout = new LinearLayout(this.mContext);
		// Zero width with weight 1 lets the text column take whatever width the image and the
		// button leave.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, 220);
		layoutParams1.weight = 1;
		layoutParams1.setMargins(10, 0, 0, 0);
		innerLayout.setLayoutParams(layoutParams1);
		innerLayout.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(this.mContext);
		titleView.setId(TITLE_ID);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(15);
		titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		titleView.setLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		innerLayout.addView(titleView);

		// Zero height with weight 1 gives the description the height left in the 220 pixel column
		// after the title and size lines.
		layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		layoutParams1.weight = 1;
		TextView descView = new TextView(this.mContext);
		descView.setId(DESC_ID);
		descView.setTextColor(Color.GRAY);
		descView.setTextSize(13);
		descView.setLayoutParams(layoutParams1);
		descView.setLines(2);
		descView.setEllipsize(TextUtils.TruncateAt.END);
		innerLayout.addView(descView);

		TextView sizeView = new TextView(this.mContext);
		sizeView.setId(SIZE_ID);
		sizeView.setTextColor(Color.GRAY);
		sizeView.setTextSize(13);
		sizeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		sizeView.setLines(1);
		sizeView.setEllipsize(TextUtils.TruncateAt.END);
		innerLayout.addView(sizeView);

		linearLayout.addView(innerLayout);

		GradientDrawable buttonBackground = new GradientDrawable();
		buttonBackground.setColor(Color.RED);
		int buttonRadius = 20;
		float[] buttonRadii = {buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius, buttonRadius};
		buttonBackground.setCornerRadii(buttonRadii);
		TextView downView = new TextView(this.mContext);
		downView.setId(DOWN_ID);
		downView.setTextColor(Color.WHITE);
		downView.setGravity(Gravity.CENTER);
		downView.setText("下载");
		downView.setTextSize(15);
		downView.setLayoutParams(new ViewGroup.LayoutParams(140, 100));
		downView.setLines(2);
		downView.setEllipsize(TextUtils.TruncateAt.END);
		downView.setBackgroundDrawable(buttonBackground);
		linearLayout.addView(downView);

		return linearLayout;
	}

}
