/*
 * Extends ListView with a load-more footer whose look follows a small state value: hidden at init,
 * a more prompt, a spinner while loading, and a loaded message. Each constructor inflates the
 * footer and adds it to the list. Callers drive it through onFooterReady, onFooterLoadIng,
 * onFooterLoaded and onFooterMore. A tap on the footer calls onLoadMore on the registered
 * listener, but only while the footer is in the more state.
 */
package com.brasanix.autogen.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.autogen.R;

public class RefreshListView extends ListView {

    /**
     * Of these callbacks, this class calls only onLoadMore, from the footer's click handler.
     */
    public interface onFooterListener {
        public void onLoadMore();
        public void onFooterReady();
        public void onFooterLoadIng();
        public void onFooterLoaded();
        public void onFooterMore();
    }

    public static final int REFRESH_LIST_SHARE_MODE = 0;
    public static final String REFRESH_LIST_SHARE_NAME = "RefreshListSharedName";
    public static final int FOOTER_INIT            = 10;
    public static final int FOOTER_MORE            = 11;
    public static final int FOOTER_LOADING            = 12;
    public static final int FOOTER_LOADED            = 13;
    
    private RelativeLayout mFooterRefreshView;
    private TextView        mFooterTextView;
    private RelativeLayout  mFooterLoadingView;
    private LayoutInflater  mInflater;
    private MyProgressBar   myProgressBar;
    private Context context;

    private onFooterListener    mOnFooterListener;
    /**
     * Starts at FOOTER_INIT (10); the click handler reads it to decide whether a tap loads more.
     */
    private int                 mfooterState = 10;
    
    public RefreshListView(Context context) {
        super(context);
        this.context = context;
        initFooterView();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFooterView();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFooterView();
    }
    
    /**
     * Inflates the footer view and adds it to the list.
     */
    private void initFooterView() {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFooterRefreshView = (RelativeLayout) mInflater.inflate(R.layout.widget_footer_loading, null);
        mFooterTextView      = (TextView) mFooterRefreshView.findViewById(R.id.footer_text);
        mFooterLoadingView    = (RelativeLayout) mFooterRefreshView.findViewById(R.id.loading);
        myProgressBar = (MyProgressBar)mFooterRefreshView.findViewById(R.id.myProgressBar);
        // FOOTER_INIT keeps the footer hidden until a caller picks another state.
        updateFooterState(FOOTER_INIT);
        mFooterRefreshView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                switch (mfooterState){
                case FOOTER_MORE:
                    // A listener must be set before the footer reaches FOOTER_MORE, since it is
                    // called without a null check.
                    mOnFooterListener.onLoadMore();
                    break;
                default:
                    break;
                }
            }
        });
        this.addFooterView(mFooterRefreshView);
    }
    
    /**
     * Adds the footer view that the constructor inflated to the list once more.
     */
    public void addFooterView() {
        this.addFooterView(mFooterRefreshView);
    }
    
    public void onFooterReady() {
        updateFooterState(FOOTER_MORE);
    }

    public void onFooterLoadIng() {
        updateFooterState(FOOTER_LOADING);
    }

    public void onFooterLoaded() {
        updateFooterState(FOOTER_LOADED);
    }

    public void onFooterMore() {
        updateFooterState(FOOTER_MORE);
    }

    /**
     * Only hides the footer; it remains in the list as a footer view, and any later state update
     * makes it visible again.
     */
    public void removeFooter() {
        mFooterRefreshView.setVisibility(View.GONE);
    }

    
    /**
     * Stores the state first; a value other than the four FOOTER constants is kept but changes
     * nothing on screen.
     */
    public void updateFooterState(int state) {
        mfooterState = state;
        switch (mfooterState) {
        case FOOTER_INIT:
            mFooterRefreshView.setVisibility(View.GONE);
            break;
        case FOOTER_MORE:
            mFooterRefreshView.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.VISIBLE);
            mFooterTextView.setText(context.getString(R.string.more));
            mFooterLoadingView.setVisibility(View.GONE);
            break;
            
        // The text and the loading view are swapped, so only one of them shows at a time in the
        // visible states.
        case FOOTER_LOADING:
            mFooterRefreshView.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.GONE);
            mFooterLoadingView.setVisibility(View.VISIBLE);
            myProgressBar.show();
            break;
            
        case FOOTER_LOADED:
            mFooterRefreshView.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.VISIBLE);
            mFooterTextView.setText(context.getString(R.string.loaded));
            mFooterLoadingView.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }
    
    public void setOnFooterListener(onFooterListener listener) {
        mOnFooterListener = listener;
        
    }
    
    public void setAdapter(ListAdapter adapter) {

        super.setAdapter(adapter);
        
        
        
    }
    
    /**
     * Changes only the top padding and keeps the other three sides as they are.
     */
    public void addFooterTopPadding(int padding) {
        mFooterRefreshView.setPadding(mFooterRefreshView.getPaddingLeft(),
                padding,
                mFooterRefreshView.getPaddingRight(),
                mFooterRefreshView.getPaddingBottom());
        mFooterRefreshView.invalidate();
    }
}
