/*
 * Turns a list of picture items into either one large image or a grid of up to nine thumbnails,
 * built only once the view's width is known. Data arrives through setItemBeanList or setList, both
 * of which call initView; until onMeasure has recorded a width, initView leaves a blank
 * placeholder, and onMeasure rebuilds when the first positive width appears. initView derives cell
 * sizes through createLayoutParams and adds rows, while createImageView makes each cell and may
 * wrap it with a GIF label, a long-image label or a play icon. A tap reports the item's position
 * and the whole list to the registered listener.
 */
package com.lornelio.browser.joke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.model.JokeListResponse;

import com.bc.image.ImageLoader;
import app.context.util.DensityUtils;
import app.common.log.Logger;
import app.res.browser.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *图片控件
 */

public class MultiImageView extends LinearLayout {

    /**
     * Compared with the image's height, not its width: any height above 1920 marks a long image.
     */
    public static final int MAX_WIDTH = 1920;

    //每行显示的最大数量
    public int columns = 3;
    /**
     * Set once, from the first positive measured width, and never reset, so later width changes do
     * not rebuild the grid.
     */
    public int measuredWidth = 0;
    /**
     * Side of a three-column cell. Example: width 1080 and spacing 30 px give (1080 - 60) / 3 =
     * 340 px.
     */
    public int itemGap = 0;
    public LinearLayout.LayoutParams singleParams;
    public LinearLayout.LayoutParams leftParams;//左边item 正方形
    public LinearLayout.LayoutParams rightParams;
    //2列
    public LinearLayout.LayoutParams twoColumnLeftParams;
    public LinearLayout.LayoutParams twoColumnRightParams;
    //行 高度自适应
    public LinearLayout.LayoutParams rowParams;

    //自定义宽高
    public LinearLayout.LayoutParams fixedLeftParams;
    public LinearLayout.LayoutParams fixedRightParams;
    public LinearLayout.LayoutParams fixedFirstParams;
    public LinearLayout.LayoutParams fixedSingleParams;
    public LinearLayout.LayoutParams singleFixedParams;

    /**
     * Gap between cells and between rows, in pixels.
     */
    public int spacing = DensityUtils.dp2px(10);

    /**
     * 长图处理
     */
    public static final int MAX_ITEM_COUNT = 8;
    /**
     * Side of a two-column cell, (width - spacing) / 2, e.g. (1080 - 30) / 2 = 525 px. initView's
     * local imageSize is an item count and shadows this field.
     */
    public int imageSize = 0;

    public OnItemClickListener itemClickListener;

    /**
     * setItemBeanList keeps the caller's list object itself, and setList clears and refills
     * whatever list is held, so a list handed in earlier is emptied by a later setList.
     */
    public List<ItemBean> itemBeans;

    /**
     * One picture entry; in this view only imageInfo.thumb, imageInfo.size and isVideo change what
     * is built.
     */
    public static class ItemBean implements Serializable {

        public static final long serialVersionUID = 1585902995712534616L;

        public JokeListResponse.ImageInfo imageInfo;
        public String videoUrl;
        public String content;
        public boolean isVideo;
        public long id;

        /**
         * Leaves videoUrl null.
         */
        public ItemBean(JokeListResponse.ImageInfo imageInfo, String content, boolean isVideo, long id) {
            this.imageInfo = imageInfo;
            this.isVideo = isVideo;
            this.content = content;
            this.id = id;
        }

        public ItemBean(JokeListResponse.ImageInfo imageInfo, String videoUrl, boolean isVideo, String content, long id) {
            this.imageInfo = imageInfo;
            this.videoUrl = videoUrl;
            this.isVideo = isVideo;
            this.content = content;
            this.id = id;
        }
    }

    /**
     * 点击回调
     */
    public interface OnItemClickListener {
        /**
         * index is the item's position in the full list, not among shown cells, since items
         * without a thumb are skipped.
         */
        void onItemClick(View view, int index, List<ItemBean> list);
    }

    /**
     * 设置回调类
     *
     * @param listener 点击回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public MultiImageView(Context context) {
        this(context, null);
        Log.i("tag00", "MultiImageView(Context context)");
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Log.i("tag00", "MultiImageView(Context context, AttributeSet attrs)");
    }

    /**
     * 自定义view属性
     */
    public boolean isFixedSize;//是否为固定大小
    public int fixedSize2;//大小

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without XML attributes isFixedSize is false and fixedSize2 is 100dp in pixels;
        // getDimension yields pixels before the int cast.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultiImageView);
        if (ta != null) {
            isFixedSize = ta.getBoolean(R.styleable.MultiImageView_is_fixed_size, false);
            fixedSize2 = (int) ta.getDimension(R.styleable.MultiImageView_fixed_size, DensityUtils.dp2px(100));
            ta.recycle();
        }
    }

    //用于自定义相关设置
    public void setFixedSize(boolean isAT) {
        this.isFixedSize = isAT;
    }

    public void setFixedSizeWandH(int size) {
        this.fixedSize2 = size;
    }

    /**
     * A null list is ignored and the current views stay.
     */
    public void setItemBeanList(List<ItemBean> list) {
        if (list == null) return;
        itemBeans = list;
        initView();
    }

    /**
     * Equals measuredWidth once known; used as the single-image width and its maximum height.
     */
    public int fixedSize = 0;

    /**
     * 根据数量和控件宽度创建布局
     */
    private void initView() {
        Log.i("tag00", "initView()");
        // The layout params depend on the width, so they stay null until measuring; the early
        // return for zero width keeps them from being read.
        if (measuredWidth > 0) {
            itemGap = (measuredWidth - 2 * spacing) / 3;
            fixedSize = measuredWidth;
            imageSize = (measuredWidth - spacing) / 2;
            // A size of 0 set through setFixedSizeWandH falls back to 100dp.
            if (fixedSize2 == 0) fixedSize2 = DensityUtils.dp2px(100);
            createLayoutParams();
        }
        setOrientation(VERTICAL);
        //清空原有视图
        removeAllViews();
        // A blank child stands in until onMeasure supplies a width and calls initView again.
        if (measuredWidth == 0) {
            //占位图
            View emptyView = new View(getContext());
            addView(emptyView);
            return;
        }
        if (itemBeans == null || itemBeans.size() == 0) {
            return;
        }
        //一张图片
        if (itemBeans.size() == 1) {
            // A single item without a thumb leaves the view empty.
            if (isImageValid(0)) {
                addView(createImageView(0, false));
            }
        } else {//多张图片，最多9张
            // More than nine items are cut to nine.
            int imageSize = itemBeans.size() <= 9 ? itemBeans.size() : 9;
            //只有四张图片的时候，每行显示两个
            if (imageSize == 4) {
                columns = 2;
            } else {
                columns = 3;
            }
            // Ceiling of count / columns: 5 items in 3 columns give 1 + 1 = 2 rows, 4 items in 2
            // columns give 2 rows, 9 give 3.
            int rows = (imageSize / columns) + (imageSize % columns > 0 ? 1 : 0);
            for (int i = 0; i < rows; i++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                if (i != 0) {
                    rowLayout.setPadding(0, spacing, 0, 0);//top间距
                }
                //i:0,1,2
                int columnSize = columns;
                //imageSize:5(columns == 3) row:2
                if (imageSize % columns != 0) {//不能除尽
                    // Trace for 5 items: the remainder is 2, row 0 is reset to 3 just below, and
                    // row 1, the last, keeps 2, so positions 0-2 and 3-4 are shown.
                    columnSize = imageSize % columns;
                }
                if (i != rows - 1) {//除了最后一行，一行按照原布局显示
                    columnSize = columns;
                }
                addView(rowLayout);
                //每一行起始Position(columns:3,row:0 1 2)
                int rowOffset = i * columns;
                for (int j = 0; j < columnSize; j++) {
                    try {
                        int position = j + rowOffset;
                        // An item without a thumb adds no cell, so later cells in that row move
                        // left, though each margin is still chosen from the cell's own position.
                        if (isImageValid(position)) {
                            rowLayout.addView(createImageView(position, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True only when the item, its imageInfo and a non-empty thumb are all present; get throws for
     * a position past the list end.
     */
    private boolean isImageValid(int position) {
        boolean isImageReady = false;
        if (itemBeans != null) {
            ItemBean itemBean = itemBeans.get(position);
            if (itemBean != null && itemBean.imageInfo != null && !TextUtils.isEmpty(itemBean.imageInfo.thumb)) {
                isImageReady = true;
            }
        }
        return isImageReady;
    }

    private View createImageView(final int position, boolean isMultiImage) {
        //创建Image显示部分
        final ItemBean item = itemBeans.get(position);
        final String url = item.imageInfo.thumb;
        ImageView imageView = new ImageView(getContext());
        if (isMultiImage) {//多图
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Fixed-size cells are fixedSize2 squares whatever the column count; first-column
            // cells get no left margin, the rest get spacing.
            if (isFixedSize) {
                //第一个不需要左边距，其余需要（10dp）
                imageView.setLayoutParams(((position % columns) == 0) ? fixedFirstParams : fixedRightParams);
            } else {
                if (columns == 2) {//多图（两列）
                    //第一个不需要左边距，其余需要（10dp）
                    imageView.setLayoutParams(((position % columns) == 0) ? twoColumnLeftParams : twoColumnRightParams);
                } else {
                    //第一个不需要左边距，其余需要（10dp）
                    imageView.setLayoutParams(((position % columns) == 0) ? leftParams : rightParams);
                }
            }
        } else {//单图
            // adjustViewBounds with a maximum height lets the single image keep its aspect ratio
            // up to that height.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            Logger.d("dbg", "isFixedSize" + isFixedSize);
            if (isFixedSize) {

                imageView.setMaxHeight(fixedSize2);
                imageView.setLayoutParams(fixedLeftParams);
            } else {
                Logger.d("dbg", "isFixedSize" + singleParams.width + "::::::" + singleParams.height);
                imageView.setMaxHeight(fixedSize);
                imageView.setLayoutParams(singleFixedParams);
            }
        }
        // The view id comes from the URL hash, so two items with the same thumb get the same id.
        imageView.setId(url.hashCode());
        // The listener keeps the position in itemBeans, not the cell index.
        imageView.setOnClickListener(new ImageClickListener(position));
        Logger.d("dbg", "图片地址：" + url);
        Logger.d("dbg", "图片原图：" + item.imageInfo.url);
        // Both callers pass only positions that passed isImageValid, so the URL is non-empty here.
        if (!TextUtils.isEmpty(url)) {
            if (!isMultiImage) {//单图
                if (isFixedSize) {
                    ImageLoader.loadCroppedImage(imageView.getContext(), url, imageView, R.drawable.joke_load_video_default, DensityUtils.dp2px(5));
                } else {
                    if (url.endsWith("gif")) {
                        ImageLoader.loadImage(imageView.getContext(), url, imageView, R.drawable.joke_load_video_default, null);
                    } else {
                        ImageLoader.loadImage(imageView.getContext(), url, imageView, R.drawable.joke_load_video_default, DensityUtils.dp2px(5));
                    }

                }
            } else {//多图
                ImageLoader.loadCroppedImage(imageView.getContext(), url, imageView, R.drawable.joke_load_video_default, DensityUtils.dp2px(5));
            }

        }

        // Checks run in order: a GIF label wins over a long-image label, and either returns before
        // the play icon, so a GIF or long-image video thumbnail gets no play icon.
        if (!TextUtils.isEmpty(url) && url.endsWith("gif")) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.addView(imageView);
            TextView tagView = new TextView(getContext());
            tagView.setSingleLine(true);
            tagView.setText("GIF");
            tagView.setTextSize(10);
            tagView.setTextColor(Color.WHITE);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackgroundResource(R.drawable.shape_gif_image_bg);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(30), DensityUtils.dp2px(15));
            // The cast holds because RelativeLayout.addView replaced the image's LinearLayout
            // params with RelativeLayout params copying its size and margins; the label takes the
            // same start margin so it lines up with the image.
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = marginLayoutParams.getMarginStart();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, relativeLayout.getId());
            tagView.setLayoutParams(params);
            relativeLayout.addView(tagView);
            return relativeLayout;
        }

        //长图标签处理
        String sizeStr = item.imageInfo.size;
        if (!TextUtils.isEmpty(sizeStr)) {
            // Size is "width:height". A missing colon or a non-number is skipped here, and a width
            // of 0 is never divided by.
            int h = 0;
            int w = 0;
            try {
                String[] split = sizeStr.split(":");
                h = Integer.valueOf(split[1]);
                w = Integer.valueOf(split[0]);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Integer ratio: size 1000:9000 is long since 9000 > 1920; 500:1800 is not, as 1800 <=
            // 1920 and 1800 / 500 = 3 <= 8. Height is parsed before width, so a size with a bad
            // width but a height above 1920 still gets the label.
            if (h > MAX_WIDTH || (w > 0 && (h / w) > MAX_ITEM_COUNT)) {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                relativeLayout.addView(imageView);
                TextView tagView = new TextView(getContext());
                tagView.setSingleLine(true);
                tagView.setText(R.string.long_image);
                tagView.setTextSize(10);
                tagView.setTextColor(Color.WHITE);
                tagView.setGravity(Gravity.CENTER);
                tagView.setBackgroundResource(R.drawable.shape_gif_image_bg);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(30), DensityUtils.dp2px(15));
                RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.leftMargin = marginLayoutParams.getMarginStart();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, relativeLayout.getId());
                tagView.setLayoutParams(params);
                relativeLayout.addView(tagView);
                return relativeLayout;
            }
        }

        //视频标识
        if (isFixedSize && item.isVideo) {
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.addView(imageView);
            ImageView playView = new ImageView(getContext());
            playView.setImageResource(R.drawable.video_btn);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(30), DensityUtils.dp2px(30));
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            int marginStart = marginLayoutParams.getMarginStart();
            Logger.d("dbg", "position：" + position + ";;;" + marginStart);
            // Centres the 30dp icon in the cell: at 3 px per dp and a 300 px cell, top = 150 - 45
            // = 105 px, and left is 105 px plus the cell's start margin.
            params.topMargin = marginLayoutParams.height / 2 - DensityUtils.dp2px(15);
            params.leftMargin = marginLayoutParams.width / 2 - DensityUtils.dp2px(15) + marginStart;
            playView.setLayoutParams(params);
            relativeLayout.addView(playView);
            return relativeLayout;
        }

        return imageView;
    }


    /**
     * Rebuilt on each initView once the width is known, so a new fixedSize2 takes effect on the
     * next build.
     */
    private void createLayoutParams() {
        singleParams = new LinearLayout.LayoutParams(fixedSize, fixedSize);
        leftParams = new LinearLayout.LayoutParams(itemGap, itemGap);

        twoColumnLeftParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        twoColumnRightParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        twoColumnRightParams.setMargins(spacing, 0, 0, 0);

        rightParams = new LinearLayout.LayoutParams(itemGap, itemGap);
        rightParams.setMargins(spacing, 0, 0, 0);
        rowParams = new LinearLayout.LayoutParams(measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        //固定宽高
        fixedLeftParams = new LinearLayout.LayoutParams(fixedSize2, fixedSize2);
        //固定宽高
        fixedFirstParams = new LinearLayout.LayoutParams(fixedSize2, fixedSize2);
        //固定宽高
        fixedRightParams = new LinearLayout.LayoutParams(fixedSize2, fixedSize2);
        fixedRightParams.setMargins(spacing, 0, 0, 0);

        fixedSingleParams = new LinearLayout.LayoutParams(3 * fixedSize2 + DensityUtils.dp2px(20), fixedSize2);
        // Full width with content height, used for a single image outside fixed-size mode.
        singleFixedParams = new LinearLayout.LayoutParams(fixedSize, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Null entries and entries without a thumb are dropped, and each kept one becomes a non-video
     * item with id 0; a null argument is ignored.
     */
    public void setList(List<JokeListResponse.ImageInfo> imageInfos) {
        if (imageInfos == null) return;
        if (itemBeans == null) {
            itemBeans = new ArrayList<>();
        }
        itemBeans.clear();
        for (JokeListResponse.ImageInfo info : imageInfos) {
            if (info == null || TextUtils.isEmpty(info.thumb)) continue;
            ItemBean bean = new ItemBean(info, null, false, 0);
            itemBeans.add(bean);
        }
        initView();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("tag00", "onMeasure() widthMeasureSpec:" + widthMeasureSpec + "    heightMeasureSpec:" + heightMeasureSpec);
        // Only the first positive width is taken; the rebuild runs before super.onMeasure so the
        // newly added children are measured in this same pass.
        if (measuredWidth == 0) {
            int measureWidth = measureSize(widthMeasureSpec);
            Logger.d("dbg", "宽度：" + measureWidth);
            if (measureWidth > 0) {
                measuredWidth = measureWidth;
                //放前面可以处理初始化的时候itemBean先于view加载的情况
                if (itemBeans != null && itemBeans.size() > 0) {
                    setItemBeanList(itemBeans);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int specModel = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specModel) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST takes the bounded spec size; UNSPECIFIED yields 0.
                // An exact or bounded width lets the grid build.
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * itemBeans is read at click time, so the callback receives the list current when tapped.
     */
    private class ImageClickListener implements OnClickListener {

        public int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position, itemBeans);
            }
        }

    }
}
