/*
 * Arranges child views in rows from left to right, starting a new row when the next child's width
 * plus margins would pass the inner width, and stops after mMaxLines rows in both onMeasure and
 * onLayout. Items are TextViews inflated from a layout, given right and bottom margins and, if a
 * callback is set, a click listener that reports their text. onLayout splits the children into
 * rows, stores each row's views, height and start x in three parallel lists, and then places every
 * child using the horizontal and vertical gravity. A list of selected Tag objects is kept through
 * initSelected and onClick, capped by mMax.
 */
package com.raltator.jobnowchina.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.Tag;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class FlowLayout extends ViewGroup implements View.OnClickListener{

    /**
     * Read only while an item is being created, so it must be set before the items are added;
     * items added earlier get no click listener.
     */
    FlowLayoutItemCallBack flowLayoutItemCallBack;

    /**
     * Right and bottom margin in pixels for each generated item, 5dp by default. onMeasure also
     * subtracts it from an EXACTLY height.
     */
    private int margin;

    private LayoutInflater inflater;

    /**
     * The horizontal switch in onLayout masks with HORIZONTAL_GRAVITY_MASK, so START keeps only
     * its LEFT bits and aligns like LEFT.
     */
    private int mGravity = Gravity.TOP | (isIcs() ? Gravity.START : Gravity.LEFT);
    /**
     * Parallel per-row lists: index i of each one describes row i. onLayout clears and rebuilds
     * them on every pass.
     */
    private final List<List<View>> mLines = new ArrayList<List<View>>();
    private final List<Integer> mLineHeights = new ArrayList<Integer>();
    private final List<Integer> mLineMargins = new ArrayList<Integer>();
    
    /**
     * Most tags that onClick lets be selected at once; a negative value removes the limit.
     */
    private int mMax=3;
    /**
     * Rows that are measured and laid out; children past this row get no layout() call.
     */
    private int mMaxLines = 2;

    /**
     * Selected Tag objects in the order they were added; both getters read their ids or names in
     * that order.
     */
    private final ArrayList<Tag> mSelectedTags = new ArrayList<Tag>();

    public FlowLayout(Context context) {
        // Each constructor in the chain calls init, so one construction runs it up to three times;
        // each run computes the same values again.
        this(context, null);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Builds one item view and appends it; null or empty text adds nothing, so callers cannot
     * assume one child per input element.
     */
    private void displayText(final String text, int layoutId, int background, int color){
    	if(TextUtils.isEmpty(text)) return;
    	
    	// Inflating with a null parent drops the root's layout attributes, which is why the params
    	// below are built by hand.
    	TextView iv = (TextView) inflater.inflate(layoutId, null);
        iv.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = margin;
        params.rightMargin = margin;
        
        if(flowLayoutItemCallBack != null)
        iv.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				flowLayoutItemCallBack.onFlowLayoutItemClicked(text);
			}
		});
        
        // Resource ids are positive, so 0 keeps the background and text color from the item
        // layout.
        if(background > 0) iv.setBackgroundResource(background);
        
        if(color > 0) iv.setTextColor(getResources().getColor(color));
        
        // The view is appended at the end, so getChildAt(getChildCount() - 1) refers to it
        // straight after this call.
        addView(iv, params);
    }
    
    private void init() {
    	margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    	inflater = LayoutInflater.from(getContext());
	}
    
    /**
     * Unlike the string overloads, this one does not remove existing children, so each call
     * appends more items.
     */
    public void addDisplayAll(List<Tag> tags){
    	int count = CommonUtils.getSize(tags);
    	
    	for(int i=0; i<count; i++){
    		Tag tag = tags.get(i);
            displayText(tag.name, R.layout.view_tag_display_item, R.drawable.tag_display_gray, R.color.tag_text_color);
            // The check mirrors displayText's skip of empty text; without it the Tag would be set
            // on the previous child, or the call would fail when the layout is empty.
            if(!TextUtils.isEmpty(tag.name)) getChildAt(getChildCount() - 1).setTag(tag);
    	}
    }
    
    public void addDisplayAll(List<String> strs, int color){
    	// Passes on the gray tag background and the tag text color resource.
    	addDisplayAll(strs, R.drawable.tag_display_gray, R.color.tag_text_color);
    }
    
    public void addDisplayAll(List<String> strs, int backgroundId, int color){
    	// Existing children are removed first, so each call replaces the items; a null or empty
    	// list leaves the layout empty. Items made here carry no Tag object.
    	removeAllViews();
    	if(strs == null || strs.size() == 0) return;
    	
    	for(int i=0; i< strs.size(); i++){
    		String str = strs.get(i);
            displayText(str, R.layout.view_tag_display_item, backgroundId, color);
    	}
    }

    /**
     * The given layout must inflate to a TextView. Passing 0 for background and color keeps that
     * layout's own styling.
     */
    public void addDisplayAllCustomLayout(List<String> strs, int layoutId){
    	removeAllViews();
    	if(strs == null || strs.size() == 0) return;
    	
    	for(int i=0; i< strs.size(); i++){
    		String str = strs.get(i);
            displayText(str, layoutId, 0, 0);
    	}
    }
    
    /**
     * Children added without params get MATCH_PARENT height, which onLayout re-measures to fill
     * their row.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Children inflated from XML receive FlowLayout.LayoutParams, which onMeasure and onLayout
     * cast to. Their gravity stays -1 because the constructor reads only the base margin
     * attributes.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
    
    public int getGravity(){
    	return mGravity;
    }
    
    public ArrayList<Integer> getSelectedTagIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < mSelectedTags.size(); i++) {
            ids.add(mSelectedTags.get(i).id);
        }
        return ids;
    }
    
    public ArrayList<String> getSelectedTags() {
    	ArrayList<String> tags = new ArrayList<String>();
        for (int i = 0; i < mSelectedTags.size(); i++) {
            tags.add(mSelectedTags.get(i).name);
        }
        return tags;
    }
    
    /**
     * Marks each child whose text equals any of the names and adds that child's Tag object. For
     * items made from plain strings that object is null. Earlier selections are not cleared, so
     * calling twice adds the same tags again, and mMax is not applied here.
     */
    public void initSelected(List<String> names){
    	if(names == null || names.size() == 0) return;
    	
    	final int count = getChildCount();
        for(int i=0; i<count; i++){
        	// Every child must be a TextView for this cast to succeed.
        	TextView tv = (TextView) getChildAt(i);
        	if(names.contains(tv.getText().toString())){
        		tv.setSelected(true);
                mSelectedTags.add((Tag) tv.getTag());
        	}
        }
    }

    /**
     * Toggles one item's selection. Deselecting is always allowed, and selecting only while under
     * mMax. With mMax 3 and three tags selected, clicking an unselected item changes nothing,
     * while clicking a selected one removes it.
     */
    @Override
    public void onClick(View v) {
    	TextView tv = (TextView) v;
        if (mMax < 0 || tv.isSelected() || mSelectedTags.size() < mMax) {
	        if (tv.isSelected()) {
	            // Removal uses equals on the view's Tag object and drops only the first match.
	            mSelectedTags.remove((Tag) v.getTag());
	        } else {
	            mSelectedTags.add((Tag) v.getTag());
	        }
	        // The view's selected flag is flipped after the list is updated, so both stay in step.
	        tv.setSelected(!v.isSelected());
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
    	mLines.clear();
        mLineHeights.clear();
        mLineMargins.clear();
        
        // Row width excludes horizontal padding. linesSumHeight starts at the top padding, so
        // vertical gravity measures from it.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight();
        int linesSumHeight = getPaddingTop();
        int lineHeight = 0;
        int lineWidth = 0;
        List<View> lineViews = new ArrayList<View>();
        float horizontalGravityFactor;
        int lineNum = 0;

        // Fraction of a row's free width placed before it. With an inner width of 300, a row width
        // of 200 and CENTER_HORIZONTAL, the row starts at 100 * 0.5 = 50 plus the left padding.
        // END keeps only its RIGHT bits and gets 1.
        switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                horizontalGravityFactor = 0f;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalGravityFactor = 0.5f;
                break;
            case Gravity.RIGHT:
                horizontalGravityFactor = 1f;
                break;
            default:
                horizontalGravityFactor = 0f;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here, so they are never stored in any row.
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int lpHorizontalMargins = lp.leftMargin + lp.rightMargin;
                int lpVerticalMargins = lp.bottomMargin + lp.topMargin;
                int measuredWidth = (child.getMeasuredWidth() + lpHorizontalMargins);
                int measuredHeight = (lpVerticalMargins + child.getMeasuredHeight());
                int childWidthPlusMargin = measuredWidth;
                int childHeightPlusMargin = measuredHeight;
                // a child wider than the layout stays on an empty line instead of wrapping
                if (lineWidth + childWidthPlusMargin > width && !lineViews.isEmpty()) {
                    mLineHeights.add(lineHeight);
                    View v = lineViews.get(lineViews.size() - 1);
                    LayoutParams vlp = (LayoutParams) v.getLayoutParams();
                    // The last item's trailing right margin is removed, so with margin 5 it does
                    // not count as free space when a row is centred or right-aligned.
                    lineWidth -= vlp.rightMargin;
                    mLines.add(lineViews);
                    // Start x of the finished row: its share of the free width plus the left
                    // padding.
                    mLineMargins.add((int) ((width - lineWidth) * horizontalGravityFactor)
                            + getPaddingLeft());
                    linesSumHeight += lineHeight;
                    lineHeight = 0;
                    lineWidth = 0;
                    // A new list is needed because the old one is now owned by mLines.
                    lineViews = new ArrayList<View>();
                    lineNum++;
                }
                
                // Scanning stops once lineNum reaches mMaxLines; this child and those after it get
                // no layout() call in this pass.
                if (lineNum >= mMaxLines) {
					// The row that just closed was the last allowed one, so lineViews is empty
					// here and the code after the loop stores an empty row of height 0.
					break;
				}
                lineWidth += childWidthPlusMargin;
                lineHeight = Math.max(lineHeight, childHeightPlusMargin);
                lineViews.add(child);
            }
        }
        
        // The open row is always stored, even when it is empty because there are no children or
        // because of the max-lines stop.
        mLineHeights.add(lineHeight);
        mLines.add(lineViews);
        mLineMargins.add((int) (horizontalGravityFactor * (width - lineWidth)) + getPaddingLeft());
        linesSumHeight += lineHeight;
        int verticalGravityMargin = 0;

        // Vertical offset shared by all rows. With a height of 200 and linesSumHeight 120 (top
        // padding included), CENTER_VERTICAL gives (200 - 120) / 2 = 40 and BOTTOM gives 80.
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                verticalGravityMargin = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalGravityMargin = (height - linesSumHeight) / 2;
                break;
            case Gravity.BOTTOM:
                verticalGravityMargin = height - linesSumHeight;
                break;
            default:
                break;
        }

        int numLines = mLines.size();
        int top = getPaddingTop();

        for (int i = 0; i < numLines; i++) {
            lineHeight = mLineHeights.get(i);
            lineViews = mLines.get(i);
            int lineMargin = mLineMargins.get(i);
            int children = lineViews.size();

            for (int j = 0; j < children; j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // MATCH_PARENT-height children are measured again to fill their row exactly. For a
                // row height of 40 and margins 0 and 5, the child is measured at 35. Here
                // lineWidth still holds the width accumulated for the last row in the first pass.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int childWidthMode = MeasureSpec.EXACTLY;
                    int childWidthSize = lineWidth;
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lineWidth;
                    } else if (lp.width >= 0) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lp.width;
                    } else {
                        childWidthMode = MeasureSpec.AT_MOST;
                        childWidthSize = lineWidth;
                    }

                    int childHeightSize = lineHeight - lp.topMargin - lp.bottomMargin;
                    child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                            MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childLeft = lineMargin;
                // vertical offset of the child inside its line
                int childTop = 0;
                int verticalMargins = lp.topMargin + lp.bottomMargin;
                int horizontalMargin = lp.leftMargin + lp.rightMargin;
                int gravity = lp.gravity;
                // lp.gravity defaults to -1, which Gravity.isVertical rejects, so the child stays
                // at the top of its row. The switch matches exact values only, so a combination
                // such as BOTTOM|LEFT also leaves it at the top.
                if (Gravity.isVertical(gravity)) {
                    switch (gravity) {
                        case Gravity.TOP:
                            childTop = 0;
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            childTop = (lineHeight - childHeight - verticalMargins) / 2;
                            break;
                        // Row height 40, child 30 and vertical margins 5 put the child 5 below the
                        // row top.
                        case Gravity.BOTTOM:
                            childTop = lineHeight - childHeight - verticalMargins;
                            break;
                    }
                }
                // The left edge is the running row offset plus the left margin. The top edge adds
                // the row top, the top margin, the in-row offset and the vertical gravity offset.
                child.layout(childLeft + lp.leftMargin, top + lp.topMargin + childTop
                        + verticalGravityMargin, childLeft + childWidth + lp.leftMargin, top
                        + childHeight + lp.topMargin + childTop + verticalGravityMargin);
                // Moves the offset past the child and both of its margins.
                lineMargin += childWidth + horizontalMargin;
            }

            top += lineHeight;
        }
        
        // Sets the bottom margin of each view in the last stored row to 0. This changes the
        // children's own params, so the smaller height shows up only from the next measure pass.
        // When the last stored row is the empty one left by the max-lines stop, nothing is
        // changed.
        if (mLines.size() > 0) {
            for (View child : mLines.get(mLines.size() - 1)) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.bottomMargin = 0;
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidth = 0;
        int childHeight = 0;
        int selfWidth = 0;
        int selfHeight = getPaddingTop() + getPaddingBottom();
        int lineWidthUsed = 0;
        int lineHeight = 0;
        // Available row width, with horizontal padding removed.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heighMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        int lineNum = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean lastView = i == count - 1;
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still has to close the open row, since the visible branch
                // below never runs for it.
                if (lastView) {
                    selfWidth = Math.max(selfWidth, lineWidthUsed);
                    selfHeight += lineHeight;
                }
                continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, lineWidthUsed, heightMeasureSpec,
                    selfHeight);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int verticalMargins = lp.bottomMargin;
            // Width spec: MATCH_PARENT is exact at the available width minus the child's margins,
            // a fixed size is exact, and WRAP_CONTENT is AT_MOST the available width.
            int childWidthMode = MeasureSpec.EXACTLY;
            int childWidthSize = widthSize;
            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = widthSize - (lp.leftMargin + lp.rightMargin);
            } else if (lp.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            } else {
                childWidthMode = MeasureSpec.AT_MOST;
                childWidthSize = widthSize;
            }
            // Height spec: a fixed size is exact, an UNSPECIFIED parent passes UNSPECIFIED, and
            // otherwise the child is AT_MOST the full spec height, with padding not removed.
            int childHeightMode = MeasureSpec.EXACTLY;
            int childHeightSize = heightSize;
            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (heighMode == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                childHeightSize = heightSize;
            }
            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));
            childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            // A child that does not fit starts a new row. A child wider than widthSize also counts
            // as a wrap when the row is empty, which adds a zero-height row and uses up one of
            // mMaxLines.
            if (lineWidthUsed + childWidth > widthSize) {
                selfHeight += lineHeight;
                selfWidth = Math.max(selfWidth, lineWidthUsed);
                lineWidthUsed = childWidth;
                lineHeight = childHeight;
                lineNum++;
            } else {
                lineWidthUsed += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            if (lastView) {
                selfHeight += lineHeight;
                selfWidth = Math.max(selfWidth, lineWidthUsed);
            }
            
            if (lineNum >= mMaxLines) {
				break;
			}
        }

        selfWidth += getPaddingLeft() + getPaddingRight();
        
        // Used only for an EXACTLY height. For example, 200 with a margin of 15 (5dp at density 3)
        // reports 185.
        heightSize = heightSize - margin;

        // Any mode other than EXACTLY reports the widest row plus padding and the summed height,
        // even under AT_MOST.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : selfWidth,
                heighMode == MeasureSpec.EXACTLY ? heightSize : selfHeight);
    }
    
    /**
     * Applies only to items created afterwards and to the height reduction in onMeasure.
     */
    public void setChildMargin(int margin){
    	this.margin = margin;
    }
    
    public void setFlowLayoutItemCallBack(
			FlowLayoutItemCallBack flowLayoutItemCallBack) {
		this.flowLayoutItemCallBack = flowLayoutItemCallBack;
	}
    
    /**
     * Fills in a missing horizontal part with START (or LEFT before API 14) and a missing vertical
     * part with TOP. setGravity(Gravity.BOTTOM) stores BOTTOM|START. Layout is requested only when
     * the value passed differs from the stored one.
     */
    @TargetApi(14)
    public void setGravity(int gravity) {
        if (mGravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= isIcs() ? Gravity.START : Gravity.LEFT;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            mGravity = gravity;
            requestLayout();
        }
    }
    
    /**
     * New limit applies to later clicks; tags already selected are kept even above it.
     */
    public void setMax(int max){
    	this.mMax = max;
    }
    
    /**
     * Used on the next measure and layout pass; this setter does not request one.
     */
    public void setMaxLines(int maxlines){
    	this.mMaxLines = maxlines;
    }

    private static boolean isIcs() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public interface FlowLayoutItemCallBack {

    	/**
    	 * Receives the text of the clicked item.
    	 */
    	void onFlowLayoutItemClicked(String str);
    	
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams
    {
        /**
         * Vertical alignment of the child inside its row: TOP, CENTER_VERTICAL, CENTER or BOTTOM.
         * The default -1 leaves it at the top.
         */
        public int gravity = -1;
            
        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
        
    }
}
