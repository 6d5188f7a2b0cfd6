/*
 * Fills a grid of magic actions. Each cell loads its preview image from baseUrl plus the preview
 * image path and shows the action's short name. Tapping a cell plays a grow animation on it. When
 * that animation ends, the chat room's gif mask layer is shown, the action's gif is played in the
 * room's preview view, and the action is stored as the confirm button's tag. The
 * UpdateGifFinishDelegate passed to each playback, when its doUserAction is called, schedules the
 * same gif to play again one second later. previewGeneration ties each chain of replays to the tap
 * that started it, so an older chain stops once a newer tap starts another.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.android.model.MCLibActionModel;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;
import com.brasanix.lib.android.ui.activity.view.util.MCLibDisplayGifUtil;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.utils.MCLibImageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: MCLibMagicGridViewAdapter is used to prepare the adapter to display the magic action list.
 */
public class MCLibMagicGridViewAdapter extends MCLibBaseSimpleAdapter {
    private int                        resource;
    private LayoutInflater             inflater;
    private MCLibChatRoomActivity        activity;
    private Handler                    mHandler;
    private List<MCLibActionModel>      magicActionList;
    /**
     * Counts finished tap animations. Each delegate stores the value current when it was created,
     * and a mismatch later means a newer preview has begun. Example: after tap A the counter is 1
     * and A's delegates hold 1; after tap B it is 2, so A's pending replay sees 1 ≠ 2 and stops.
     */
    private int                        previewGeneration;

    /**
     * MCLibMagicGridViewAdapter constructor.
     * 
     * @param activity
     * @param items
     * @param magicActionList
     * @param ressource
     * @param from
     * @param to
     * @param mHandler
     */
    public MCLibMagicGridViewAdapter(MCLibChatRoomActivity activity, List<HashMap<String, Integer>> items, List<MCLibActionModel> magicActionList,
            int ressource, String[] from, int[] to, Handler mHandler) {
        // The items, from and to arrays go only to the superclass; this class reads
        // magicActionList instead.
        super(activity, items, ressource, from, to);
        this.resource = ressource;
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.mHandler = mHandler;
        this.magicActionList = magicActionList;
    }

    /**
     * Get the count.
     */
    @Override
    public int getCount() {
        // The row count comes from magicActionList, the same list that getView reads.
        return magicActionList.size();
    }

    /**
     * Display the magic action info-name & image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MCLibActionModel actionModel = magicActionList.get(position);
        // convertView is not reused, so each call inflates a new cell and loads its image again.
        View view = inflater.inflate(resource, null);
        ImageView magicImage = (ImageView) view.findViewById(R.id.mcLibMagicImage);
        // The URL is baseUrl and the preview image path joined directly; mc_lib_unloaded_img is
        // passed as the default drawable, and the handler is passed for UI updates.
        MCLibImageUtil.updateImage(magicImage, actionModel.getBaseUrl() + actionModel.getActionPrevImg(), activity, R.drawable.mc_lib_unloaded_img,
                mHandler);

        TextView magicShortNameText = (TextView) view.findViewById(R.id.mcLibMagicShortNameText);
        magicShortNameText.setText(actionModel.getShortName());

        // Add listener action to the magic action item.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                mHandler.post(new Runnable() {
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.mc_lib_grow_to_middle);
                        anim.setInterpolator(new AccelerateInterpolator());
                        // The listener is attached right after startAnimation and still receives
                        // onAnimationEnd, because the animation runs over later frames.
                        v.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            /**
                             * After the small animation, start up the gif animation on preview gif view.
                             */
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                activity.gifMaskLayer.setVisibility(View.VISIBLE);

                                // Incremented before the delegate is created, so the new chain
                                // captures the new value and every earlier chain becomes stale.
                                previewGeneration++;
                                MCLibDisplayGifUtil displayGifUtil = new MCLibDisplayGifUtil(activity, activity.previewGifView,
                                        activity.gifPrgBarBox, true, mHandler);
                                displayGifUtil.showBrasaNixBouncePanel(actionModel, new UpdateGifFinishDelegate(actionModel));
                                // The tag lets the confirm button find out which action is being
                                // previewed.
                                activity.confirmBtn.setTag(actionModel);
                           
                            }
                        });
                    }
                });
            }
        });

        return view;
    }

    /**
     * Create another gif play animation after one finished.
     */
    public class UpdateGifFinishDelegate implements MCLibUserActionDelegate {
        private MCLibActionModel actionModel;
        private int generation;

        public UpdateGifFinishDelegate(MCLibActionModel actionModel) {
            this.actionModel = actionModel;
            this.generation = previewGeneration;
        }

        public void doUserAction() {
            // Waits 1000 ms between the end of one playback and the start of the next.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // A newer tap has changed previewGeneration, so this chain ends without
                    // replaying.
                    if (generation != previewGeneration) {
                        return;
                    }
                    MCLibDisplayGifUtil displayGifUtil = new MCLibDisplayGifUtil(activity, activity.previewGifView, activity.gifPrgBarBox,
                            false, mHandler);
                    displayGifUtil.showBrasaNixBouncePanel(actionModel, new UpdateGifFinishDelegate(actionModel));
                }
            }, 1000);
        }
    }

}
