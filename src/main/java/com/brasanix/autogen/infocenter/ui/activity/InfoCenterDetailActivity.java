/*
 * Shows one info-center article as a list: a header with the title, one row per description entry,
 * and a footer with the publish date and source. onCreate, and onResume unless the intent marks a
 * return trip, start an ObtainInfoCenterTask that fetches the article by inforId on a background
 * thread. Its onPostExecute stores the result in model, and updateInfoCenterdetail fills the views
 * from it. The share, favorite, comment and title-click handlers all read that model, and the
 * title click hands it on to InfoCenterWebActivity. Scrolling fades the top title bar and the
 * action icons as the header leaves the screen.
 */
package com.brasanix.autogen.infocenter.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.activity.BaseInfoActivty;
import com.brasanix.autogen.base.model.InfoCenterDescriptionModel;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.base.service.InfoCenterService;
import com.brasanix.autogen.base.service.impl.InfoCenterServiceImpl;
import com.brasanix.autogen.base.ui.delegate.BackEventDelegate;
import com.brasanix.autogen.base.ui.delegate.ShowPluginPanelDelegate;
import com.brasanix.autogen.comment.ui.activity.CommentListActivity;
import com.brasanix.autogen.infocenter.ui.activity.adapter.InfoCenterDescriptionAdapter;
import com.brasanix.autogen.infocenter.ui.activity.constant.InfoCenterConstant;
import com.brasanix.autogen.util.AutogenErrorUtil;
import com.brasanix.autogen.util.StringUtil;
import com.brasanix.autogen.util.TouchUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.util.ArrayList;
import java.util.List;

public class InfoCenterDetailActivity extends BaseInfoActivty implements InfoCenterConstant {

    private ImageView           favorImageView;
    private ImageView           sharetoImageView;
    private ImageView           commentImageView;

    private TextView            titleTextView;
    private TextView            pubDateTextView;
    private TextView            fromTextView;
    private TextView            fromLableTextView;
    private ListView            descriptionListView;

    /**
     * Replaced by each successful load; until then it is the empty model created in onCreate or
     * onResume.
     */
    private InfoCenterModel model;
    /**
     * Built per loaded article in updateInfoCenterdetail, so the favorite click does nothing until
     * a load succeeds.
     */
    private InfoFavoriteImpl    infoFavorite;

    /**
     * Starts as the empty list handed to the adapter and is repointed to the loaded model's list
     * on each update; resetInfoCenterdetail clears it and getAllImageURL scans it.
     */
    private List<InfoCenterDescriptionModel> descriptionList;
    private InfoCenterDescriptionAdapter         descriptionAdapter;
    private LayoutInflater      inflater;
    /**
     * Kept so onPause can cancel a load that is still running.
     */
    private ObtainInfoCenterTask obtainInfoCenterTask;
    private long                inforId;
    private String              moduleTitle;// 模块标题
    /**
     * Activity class the back button returns to; when null, back falls back to InfoCenterActivity.
     */
    private Class               tag;

    protected ColorStateList infoTitleOriginalColor; // original text colors of infoTitle
    protected int topTitleheight;                   // infoTitle height

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_center_detail_panel);
        // Order matters here: the layout must be set before infoTitle is found, infoTitle must be
        // found before initTopAlpha reads its colors, and model and descriptionList must exist
        // before initWidget uses them.
        findInfoTitleView(moduleTitle);
        initTopAlpha();
        model = new InfoCenterModel();
        descriptionList = new ArrayList<InfoCenterDescriptionModel>();
        initWidget();
        initLoadingBox();
        obtainInfoCenterTask = new ObtainInfoCenterTask();
        obtainInfoCenterTask.execute(inforId);
    }

	@Override
    protected void onResume() {
        super.onResume();
        // A "back" extra of true marks a return from another panel, so the shown article is kept;
        // any other intent clears the views and loads inforId again.
        if (intent != null) {
            boolean back = intent.getBooleanExtra("back", false);
            if (!back) {
                findInfoTitleView(moduleTitle);
                resetInfoCenterdetail();

                model = new InfoCenterModel();
                obtainInfoCenterTask = new ObtainInfoCenterTask();
                obtainInfoCenterTask.execute(inforId);
            }
        }
    }

    private void initWidget() {

        favorImageView = (ImageView) findViewById(R.id.addfavor);
        sharetoImageView = (ImageView) findViewById(R.id.shareto);
        commentImageView = (ImageView) findViewById(R.id.comment);

        descriptionListView = (ListView) findViewById(R.id.description);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header and footer are added before setAdapter is called, which older ListView
        // versions require.
        View headPanel = inflater.inflate(R.layout.info_center_detail_head_panel, null);
        titleTextView = (TextView) headPanel.findViewById(R.id.title);

        descriptionListView.addHeaderView(headPanel);

        View footerPanel = inflater.inflate(R.layout.info_center_detail_footer_panel, null);
        pubDateTextView = (TextView) footerPanel.findViewById(R.id.pubDate);
        fromLableTextView = (TextView) footerPanel.findViewById(R.id.fromLable);
        fromTextView = (TextView) footerPanel.findViewById(R.id.from);

        descriptionListView.addFooterView(footerPanel);

        model.setDescriptionList(new ArrayList<InfoCenterDescriptionModel>());
        // The adapter starts on the empty descriptionList; updateInfoCenterdetail later hands it
        // the loaded list.
        descriptionAdapter = new InfoCenterDescriptionAdapter(this, descriptionList);
        descriptionListView.setAdapter(descriptionAdapter);

        favorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoFavorite != null) {
                    if (infoFavorite.isFavorite()) {
                        infoFavorite.removeFavor();
                    } else {
                        infoFavorite.addFavor();
                    }
                }
            }
        });

        sharetoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share text from the title and a detail link from typeId and the model
                // id; with no model, the share screen opens with empty content.
                if (model != null) {
                    String content = StringUtil.getShareContent(model.getTitle());
                    String shareUrl = "http://www.share-host.example/content/detail?moduleType=" + typeId + "&objectId=" + model.getId();
                    MCShareLaunchShareHelper.shareContent(content, shareUrl, "", InfoCenterDetailActivity.this);
                } else {
                    MCShareLaunchShareHelper.shareContent("", "", "", InfoCenterDetailActivity.this);
                }
            }
        });
        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPulgin();
            }
        });;

        // Enlarges each icon's touch area by this dimension so the small icons are easier to hit.
        int expandWidth = (int) getResources().getDimension(R.dimen.info_detail_img_expand_touch_width);
        TouchUtil.createTouchDelegate(favorImageView, expandWidth);
        TouchUtil.createTouchDelegate(sharetoImageView, expandWidth);
        TouchUtil.createTouchDelegate(commentImageView, expandWidth);

        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the article in InfoCenterWebActivity through the application's panel
                // group; the model travels as the "inforModel" extra, and the web activity takes
                // its link from it.
                AutoGenApplication ap = (AutoGenApplication) getApplicationContext();
                Intent intent = new Intent(ap.getMultiplePanelActivtyGroup(), InfoCenterWebActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("modulesId", id);
                intent.putExtra("itemId", itemId);
                intent.putExtra("inforModel", model);
                ap.setInfoContentView(InfoCenterWebActivity.class.getName(), intent);
            }

        });
        
        descriptionListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header panel, so while it is the first visible item, its top
                // offset drives the fade; once it scrolls away, the bar becomes fully transparent.
                // Child 0 can be null before layout, and then nothing changes.
                View fristView = descriptionListView.getChildAt(0);
                if (fristView != null) {
                    if (firstVisibleItem == 0) {
                        onTopAlpha(fristView.getTop());
                    } else {
                        transparentTopAlpha();
                    }
                }
            }
        });
        
    }

    @Override
    protected void processExtraData(Intent intent) {
        // On a return trip, the previous inforId, moduleTitle and tag are kept; otherwise they are
        // read afresh, with inforId defaulting to 0 when the extra is missing.
        boolean back = intent.getBooleanExtra("back", false);
        if (!back) {
            inforId = intent.getLongExtra("inforId", 0l);
            moduleTitle = intent.getStringExtra("moduleTitle");
            tag = (Class<?>) intent.getSerializableExtra("tag");
        }
    }
    
	@Override
	protected void requestPluginLayout() {
	    // The comment panel takes 80% of the width and is filled by showPluginPanelDelegate.
	    setPluginPanelWidthScale(0.8f);
	    setShowPluginPanelDelegate(showPluginPanelDelegate);
	}
    
	@Override
	protected void initFunctionBar() {
		initFunctionBar(View.VISIBLE, View.VISIBLE);
		setBackEventDelegate(backEventDelegate);
	}

    private void updateInfoCenterdetail(InfoCenterModel mdoel) {
        // A new favorite helper is built for each article, so favorite state follows the loaded
        // model; the icon is set to match before it is shown.
        infoFavorite = new InfoFavoriteImpl(this, typeId, id, mdoel, moduleTitle);
        favorImageView.setVisibility(View.VISIBLE);
        infoFavorite.updateFavorImageView(infoFavorite.isFavorite());

        // Reveals the controls that resetInfoCenterdetail hid.
        fromLableTextView.setVisibility(View.VISIBLE);
        sharetoImageView.setVisibility(View.VISIBLE);
        commentImageView.setVisibility(View.VISIBLE);
        titleTextView.setText(mdoel.getTitle());
        pubDateTextView.setText(mdoel.getPubDate());
        fromTextView.setText(mdoel.getFrom());

        descriptionAdapter.setDescriptionList(mdoel.getDescriptionList());
        
        // Invalidating and then notifying a change makes the list rebuild its rows from the new
        // data.
        descriptionAdapter.notifyDataSetInvalidated();
        descriptionAdapter.notifyDataSetChanged();

        // Keeps the field on the loaded model's list, so a later reset clears that list rather
        // than the earlier empty one.
        descriptionList = mdoel.getDescriptionList();
    }

    private void resetInfoCenterdetail() {
        // INVISIBLE rather than GONE keeps the space these views take while the next article
        // loads.
        fromLableTextView.setVisibility(View.INVISIBLE);
        favorImageView.setVisibility(View.INVISIBLE);
        sharetoImageView.setVisibility(View.INVISIBLE);
        commentImageView.setVisibility(View.INVISIBLE);
        titleTextView.setText("");
        pubDateTextView.setText("");
        fromTextView.setText("");
        descriptionList.clear();
        descriptionAdapter.notifyDataSetInvalidated();
        descriptionAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        cancelAsyncTask();
    }

    private void cancelAsyncTask() {
        // Only a task that has not finished is cancelled; with cancel(true), its thread may be
        // interrupted and onPostExecute does not run, so a late result cannot fill a paused
        // screen.
        if (obtainInfoCenterTask != null && obtainInfoCenterTask.getStatus() != AsyncTask.Status.FINISHED) {
            obtainInfoCenterTask.cancel(true);
        }
    }

    /**
     * 获取所有InfoCenterDescriptionModel中的type为1的图片url
     * @return
     */
    private List<String> getAllImageURL () {
        // Entries keep descriptionList order; an empty list gives an empty result.
        List<String> imgURLs = new ArrayList<String>();
        int size = descriptionList.size();
        for (int i=0; i<size; i++) {
            InfoCenterDescriptionModel dsModel = descriptionList.get(i);
            if (dsModel.getType()==1) {
                imgURLs.add(dsModel.getInfor());
            }
        }
        return imgURLs;
    }
    
    private BackEventDelegate backEventDelegate = new BackEventDelegate() {
		@Override
		public void handleBackEvent() {
			// Passes back=true so the target, as this class does in processExtraData and onResume,
			// can keep its state instead of reloading.
			if(tag!=null){
                Intent intent = new Intent(getMultiplePanelActivtyGroup(), tag);
                intent.putExtra("back", true);
                setInfoContentView(tag.getName(), intent);
            } else {
                Intent intent = new Intent(getMultiplePanelActivtyGroup(), InfoCenterActivity.class);
                intent.putExtra("back", true);
                setInfoContentView(InfoCenterActivity.class.getName(), intent);
            }
		}
	};
	
	private ShowPluginPanelDelegate showPluginPanelDelegate = new ShowPluginPanelDelegate() {
		@Override
		public void showPluginPanel() {
		    // Opens the comment list for the current article, identified by its model id as a
		    // string, along with its title and link.
		    Intent intent = new Intent(getMultiplePanelActivtyGroup(), CommentListActivity.class);
            intent.putExtra("commentType", "auto_infoCenter");
            intent.putExtra("objectId", ""+model.getId());
            intent.putExtra("content", model.getTitle());
            intent.putExtra("addrPath", model.getLink());
            setPluginPanel(CommentListActivity.class.getName(), intent);
		}
	};
	
    private class ObtainInfoCenterTask extends AsyncTask<Long, Void, InfoCenterModel> {
        @Override
        protected void onPreExecute() {
            // The loading box stays up until onPostExecute.
            showLoadingBox();
        }

        @Override
        protected InfoCenterModel doInBackground(Long... params) {
            // Runs off the UI thread; typeId and id from the base class select the module, and
            // params[0] is the inforId passed to execute.
            InfoCenterService infoCenterService = new InfoCenterServiceImpl(InfoCenterDetailActivity.this);
            return infoCenterService.getInfoCenterDetail(typeId, id, params[0]);
        }

        @Override
        protected void onPostExecute(InfoCenterModel result) {
            hideLoadingBox();
            // A null result leaves the screen unchanged and shows nothing. Error code "1" is the
            // only one that displays the article and opens the comment panel; any other code is
            // turned into a message and shown as a short toast.
            if (result != null) {
                if (result != null && result.getErrorCode().equals("1")) {
                     model = result;
                     updateInfoCenterdetail(model);
                     showPluginPanelDelegate.showPluginPanel();
                } else {
                    Toast.makeText(InfoCenterDetailActivity.this, AutogenErrorUtil.convertErrorCode(
                            InfoCenterDetailActivity.this, result.getErrorCode()), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class InfoFavoriteImpl extends InfoFavorite {

        public InfoFavoriteImpl(Context context, int typeId, long modulesId, InfoCenterModel model,String moduleTitle) {
            super(context, typeId, modulesId, model, moduleTitle);
        }

        @Override
        public void updateFavorImageView(boolean isFavor) {
            // Shows the remove icon when the article is already a favorite and the add icon
            // otherwise.
            if (isFavor) {
                favorImageView.setImageResource(R.drawable.page_removefavor);
            } else {
                favorImageView.setImageResource(R.drawable.page_addfavor);
            }

        }
    }
    
    protected void onTopAlpha(int y) {
        infoTitle.setVisibility(View.VISIBLE);
        
        // Fades by header offset: alpha = 255 − |y| / topTitleheight × 255, floored at 0. With
        // topTitleheight 100 and y −40, 40/100×255 = 102, so alpha is 153; with y −150 the formula
        // gives −127, which is clamped to 0.
        double d = Math.abs(y);
        int alpha = 255 - (int)((d/topTitleheight)*255d);
        if(alpha<0) alpha = 0;
        
        infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(alpha));
        infoTitle.getBackground().setAlpha(alpha);
        
        favorImageView.setAlpha(alpha);
        sharetoImageView.setAlpha(alpha);
        commentImageView.setAlpha(alpha);
    }
    
    protected void initTopAlpha() {
        // Saves the title's original colors so later fades apply withAlpha to them rather than to
        // an already faded color; the bar starts fully opaque.
        infoTitleOriginalColor = infoTitle.getTextColors();
        topTitleheight = (int)getResources().getDimension(R.dimen.widget_info_top_bar_height);
        infoTitle.setVisibility(View.VISIBLE);
        infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(255));
        infoTitle.getBackground().setAlpha(255);
    }
    
    protected void transparentTopAlpha() {
        
        // Used once the header has scrolled off the top, hiding the bar and the icons completely.
        infoTitle.setTextColor(infoTitleOriginalColor.withAlpha(0));
        infoTitle.getBackground().setAlpha(0);
        
        favorImageView.setAlpha(0);
        sharetoImageView.setAlpha(0);
        commentImageView.setAlpha(0);
    }
    
}
