/*
 * A horizontal bar of menu buttons, each owning a single- or two-level list that is shown in one
 * shared popup below the bar or a given anchor. addMenuItem appends a button and its list at the
 * same index in four parallel lists, and that index is also the tag of both the button and the
 * list view. A button tap sets selectPosition and then opens, toggles or switches the popup. A
 * list selection goes through MyOnSelectListener to onRefresh, which closes the popup and retitles
 * the button, and then on to the external listener. reset empties everything so the bar can be
 * rebuilt.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.OnSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuBar extends LinearLayout {

	
	
    private Context mContext;

    /**
     * Titles in item order; index i lines up with mViewArray, mToggleButton and
     * alignButtonTitleFlag.
     */
    private ArrayList<String> mTextArray;

    /**
     * Popup content per item: a white container whose first child is the list view, which show,
     * hide and selection code reach through getChildAt(0).
     */
    private ArrayList<LinearLayout> mViewArray;
    private ArrayList<RelativeLayout> mToggleButton;
    /**
     * Per item, whether choosing an ordinary entry replaces the button title with that entry's
     * "label".
     */
    private ArrayList<Boolean> alignButtonTitleFlag;

    /**
     * Created on the first button tap and reused for every item after that; only its content view
     * changes.
     */
    private PopupWindow popupWindow;

    /**
     * Index of the item whose list is open or was last opened. It starts at 0, so the very first
     * tap on item 0 counts as a toggle rather than a new open, and it is -1 after reset.
     */
    private int selectPosition;
    
    private int maxHeight;
    /**
     * The screen size is read once in init, and the popup's width and height are derived from it.
     */
    private int displayWidth;
    private int displayHeight;
    private OnSelectListener  extOnSelectListener;

    public void setExtOnSelectListener(OnSelectListener extOnSelectListener) {
		this.extOnSelectListener = extOnSelectListener;
	}

	private OnButtonClickListener mOnButtonClickListener;
    
    
    private MenuDismissListener mDismissListener;

    /**
     * One shared listener is passed to every list view, so all selections pass through onRefresh.
     */
    private MyOnSelectListener mOnSelectListener;

    /**
     * When null, the popup drops down below the bar itself.
     */
    private View anchor;


    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuBar(Context context) {
        super(context);
        init(context);
    }

    
    public void setDismissListener(MenuDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    /**
     * onRefresh runs first, so the popup is already closed and the button title updated before the
     * external listener is called.
     */
    public class MyOnSelectListener implements OnSelectListener{

        @Override
        public void onSelected(int viewTag,int position, int subPosition, Map selectedItem) {

            onRefresh(viewTag,position, subPosition, selectedItem);
            if(extOnSelectListener != null){
            	extOnSelectListener.onSelected(viewTag, position, subPosition, selectedItem);
            }
        }

    }
    
    public OnButtonClickListener getOnButtonClickListener() {
		return mOnButtonClickListener;
	}
    
    
	public void setOnButtonClickListener(
			OnButtonClickListener mOnButtonClickListener) {
		this.mOnButtonClickListener = mOnButtonClickListener;
	}


	public interface OnButtonClickListener {
		public void onClick(int position);
	}
    
    /**
     * The context must be an Activity, because the display size is read through its window
     * manager; any other context fails the cast.
     */
    private void init(Context context) {
    	mTextArray = new ArrayList<String>();
        mViewArray = new ArrayList<LinearLayout>();
        mToggleButton = new ArrayList<RelativeLayout>();
        alignButtonTitleFlag = new ArrayList<Boolean>();
        mOnSelectListener  = new MyOnSelectListener();
        mContext = context;
        displayWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth();
        displayHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getHeight();
        setOrientation(LinearLayout.HORIZONTAL);
        
    }

    /**
     * An open popup is closed first, while its item still exists. selectPosition becomes -1, so the
     * next button tap counts as a new open. popupWindow is kept, and its content is swapped on the
     * next show.
     */
    public void reset(){
    	onPressBack();
    	selectPosition = -1;
    	mToggleButton.clear();
    	mTextArray.clear();
    	mViewArray.clear();
    	mToggleButton.clear();
    	alignButtonTitleFlag.clear();
    	removeAllViews();
    }
    


    /**
     * Tells the selected list it is being shown, swaps the popup content to item top if needed,
     * notifies the dismiss listener and drops the popup down. Callers always pass selectPosition
     * as top, so the list told to show is the one that is displayed.
     */
    private void showPopup(int top) {

        View tView = mViewArray.get(selectPosition).getChildAt(0);
        if(tView instanceof ViewBaseAction){
        	ViewBaseAction baseView = (ViewBaseAction)tView;
        	baseView.show();
        }


        if (!popupWindow.getContentView().equals(mViewArray.get(top))) {
        	popupWindow.setContentView(mViewArray.get(top));
        	
        }
        
        if(mDismissListener != null){
			mDismissListener.show();
		}


        popupWindow.showAsDropDown(anchor != null ? anchor : this, 0, 0);
    }

    /**
     * Reads selectPosition, so it must run before selectPosition moves to another item.
     */
    private void hideView() {
        View tView = mViewArray.get(selectPosition).getChildAt(0);
        if(tView instanceof ViewBaseAction){
        	ViewBaseAction baseView = (ViewBaseAction)tView;
        	baseView.hide();
        }
    }


    
    /**
     * Returns true only when an open popup was closed, which lets a back-key handler know whether
     * the press was used; with no popup yet it returns false.
     */
    public boolean onPressBack() {
		boolean isBackSuccess = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            hideView();
           isBackSuccess = true;
        } 
        return isBackSuccess;
	}
    
    /**
     * newOpen means a different button than the last one. For a new item the list is shown, after
     * closing the popup first if it is still open. For the same item the call toggles, so tapping
     * item 1 twice opens its list and then closes it.
     */
    private void startAnimation(boolean newOpen) {

        if (popupWindow == null) {
        	int [] location = new int[2];
        	getLocationOnScreen(location);
        	// popup fills the space below the bar, leaving a 50px margin
        	float windowHeight = displayHeight - location[1] - getHeight()- 50;
        	
        	
            // For a 1920px display with the bar's top at 300px and a bar height of 100px, the
            // height is 1920 - 300 - 100 - 50 = 1470. It is measured only here, on creation, so
            // later opens keep that height even if the bar has moved.
            popupWindow = new PopupWindow(mViewArray.get(selectPosition), displayWidth
                    ,(int)windowHeight);
            // Runs on every dismissal, including taps outside the popup, so the dismiss listener
            // also hears about closes that did not go through onPressBack.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                  	if(mDismissListener != null){
                  		mDismissListener.dismiss();
                  	}
                }
            });
            popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
            // Together with outside touch and a non-null background drawable, this lets a tap
            // outside or the back key close the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (newOpen) {
            if (!popupWindow.isShowing()) {
                showPopup(selectPosition);
            } else {
                popupWindow.dismiss();
                hideView();
                showPopup(selectPosition);
            }
        } else {
            if (!popupWindow.isShowing()) {
                showPopup(selectPosition);
            } else {
                popupWindow.dismiss();
                hideView();
            }
        }
    }
    

    /**
     * Replaces the title, entries and title-alignment flag of an existing item without rebuilding
     * its button; an index with no button is ignored. A defaultSelectionPosition of -1, or one not
     * below data.size(), leaves the selection as resetView left it.
     */
    public void updateMenuItem(int itemPosition,String title,List<Map> data,boolean alignTitle,int defaultSelectionPosition) {
    
    	if(mContext == null){
    		return;
    	}
    	
    	if (mToggleButton.size() <= itemPosition)
    		return;
    	
    	RelativeLayout tButton = mToggleButton.get(itemPosition);
    	TextView tButtonTitle =  (TextView)tButton.findViewById(R.id.extend_menu_bar_item_title);
		tButtonTitle.setText(title);
		
        
        View tView = mViewArray.get(itemPosition).getChildAt(0);
        if(tView instanceof ViewBaseAction){
        	ViewBaseAction baseView = (ViewBaseAction)tView;
        	baseView.resetView(title, data);
        	if(defaultSelectionPosition != -1){
        		if(defaultSelectionPosition < data.size()){
        			baseView.setSelection(defaultSelectionPosition);
        		}
        	}
        }
        
        
		alignButtonTitleFlag.set(itemPosition,alignTitle);
       
        

    }
    
    /**
     * Same update with no default selection.
     */
    public void updateMenuItem(int itemPosition,String title,List<Map> data,boolean alignTitle) {
    	updateMenuItem(itemPosition,title,data,alignTitle,-1);
    }
    
    
    /**
     * Marks the selection in the list without touching the button title.
     */
    public void setSelectedItem(int tagIndex,int position,int subPosition){
    	setSelectedItem(tagIndex,position,subPosition,false);
    }
    
    /**
     * With alertTitle set, the matching item is also passed to onRefresh, which closes any open
     * popup and updates the button title. No item at that position leaves the title as it is.
     */
    public void setSelectedItem(int tagIndex,int position,int subPosition,boolean alertTitle){
    	View tView = mViewArray.get(tagIndex).getChildAt(0);
        if(tView instanceof ViewBaseAction){
        	ViewBaseAction baseView = (ViewBaseAction)tView;
        	baseView.setSelection(position, subPosition);
        	if(alertTitle){
        		Map item = baseView.getItem(position, subPosition);
        		if(item != null){
        			onRefresh(tagIndex, position, subPosition, item);
        		}
        	}
        }
       
    }
    
    /**
     * isMultipleLevel picks a two-level MultipleListView over a SingleListView. Each list and
     * button is tagged with the current item count, which is how onRefresh and the click handler
     * find the matching entries in the parallel lists. Items must therefore only be added through
     * this method, so that all four lists grow together.
     */
    public void addMenuItem(String title,List<Map> data, boolean isMultipleLevel,boolean alignTitle,int defaultSelection) {
    
    	if(mContext == null){
    		return;
    	}

    	
    	alignButtonTitleFlag.add(alignTitle);
    	LinearLayout privateLayout = new LinearLayout(mContext);
    	privateLayout.setBackgroundColor(Color.WHITE);
    	maxHeight = (int)(displayHeight * 0.7);
    	
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        
        if(isMultipleLevel){
        	MultipleListView listView = new MultipleListView(mContext,title,data);
        	listView.setTag(mViewArray.size());
        	privateLayout.addView(listView,rl);
        	listView.setOnSelectListener(mOnSelectListener);
        }else{
        	 SingleListView listView = new SingleListView(mContext,title,data);
             listView.setOnSelectListener(mOnSelectListener);
             listView.setTag(mViewArray.size());
             privateLayout.addView(listView, rl);
        }
        
        
        
        
        mTextArray.add(title);
        mViewArray.add(privateLayout);
        
        View line = new TextView(mContext);
        line.setBackgroundResource(R.drawable.choosebar_line);
        
        // divider between menu buttons, only after the first one
        if(mViewArray.size() > 1){
        	LinearLayout.LayoutParams lp = new LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
        	addView(line,lp);
        }
        
        // The button is inflated with the bar as parent but not attached, so the layout's own
        // params apply, and then it is added once explicitly.
        RelativeLayout tButton = (RelativeLayout) inflater.inflate(
        		R.layout.item_extend_menu_bar, this, false);
        addView(tButton);
        tButton.setTag(mToggleButton.size());
        TextView tButtonTitle =  (TextView)tButton.findViewById(R.id.extend_menu_bar_item_title);
		tButtonTitle.setText(title);
        mToggleButton.add(tButton);
       
        

        // The container only gets taps that the list does not take, and such a tap closes the
        // popup.
        privateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	onPressBack();
            }
        });

        tButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout tButton = (RelativeLayout) v;
                boolean newOpen = false;
                
                // selectPosition must be updated before startAnimation, because show and hide read
                // it. A different button first closes the open popup, so the old item gets hide().
                int position = (Integer) tButton.getTag();
                if(selectPosition !=  position){
                	newOpen = true;
                	onPressBack();
                }
                
                selectPosition = position;

                startAnimation(newOpen);
                
                // The external button listener runs after the popup has already been opened or
                // closed.
                if(mOnButtonClickListener != null){
                	mOnButtonClickListener.onClick(selectPosition);
                }
            }

        });

        
        // A default selection is applied only when it is not -1 and lies within data. It marks the
        // row without calling onRefresh, so the button keeps its title.
        if(defaultSelection != -1){
        	if(defaultSelection < data.size()){
        		View viewbase = privateLayout.getChildAt(0);
                if(viewbase instanceof ViewBaseAction){
                	ViewBaseAction baseAction = (ViewBaseAction)viewbase;
                	baseAction.setSelection(defaultSelection);
                }
        	}
        }
        

    }
    
    public void addMenuItem(String title,List<Map> data, boolean isMultipleLevel,boolean alignTitle) {
    	addMenuItem(title,data,isMultipleLevel,alignTitle,-1);
    }
    
    /**
     * Closes any open popup, then sets the button title for item viewTag. An entry whose "data" is
     * "UNLIMITED_OPTION" restores the list's own label. Any other entry sets its "label" only when
     * the item was added with alignTitle; otherwise the title stays. selectedItem is read without
     * a check, so it must not be null.
     */
    public void onRefresh(int viewTag,int position, int subPosition, Map selectedItem) {
        onPressBack();
        
        RelativeLayout tButton = mToggleButton.get(viewTag);
        boolean alignTitle = alignButtonTitleFlag.get(viewTag);
        TextView tButtonTitle =  (TextView)tButton.findViewById(R.id.extend_menu_bar_item_title);
        if("UNLIMITED_OPTION".equals(selectedItem.get("data"))){
        	View tView = mViewArray.get(viewTag).getChildAt(0);
            if(tView instanceof ViewBaseAction){
            	ViewBaseAction baseView = (ViewBaseAction)tView;
            	tButtonTitle.setText(baseView.getLabel());
            }
        }else{
        	if(alignTitle){
        		tButtonTitle.setText((String) selectedItem.get("label"));
        	}
        }
       

    }

}
