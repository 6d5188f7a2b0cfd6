/*
 * Lists the login user's quick messages for the chat room. A null or empty entry is drawn as an
 * input row with an EditText and an add button; any other entry is drawn as a message row with a
 * remove button. Tapping a message row copies its text into the room's input box, clicks the send
 * button, and closes the quick response panel through the delegate. Adds and removes go through
 * MCLibUserPrivateMsgServiceImpl with the login user id. The local list is changed and the view
 * refreshed only when the service reports success, and removal first asks for confirmation in an
 * AlertDialog.
 */
package com.brasanix.lib.android.ui.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.MCLibUserPrivateMsgService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.service.impl.MCLibUserPrivateMsgServiceImpl;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.ui.activity.MCLibChatRoomActivity;
import com.brasanix.lib.android.ui.delegate.MCLibQuickMsgPanelDelegate;

import java.util.List;

public class MCLibQuickMsgListAdapter extends MCLibBaseArrayAdapter {
    /**
     * Chat room whose msgInputEditText and sendBtn are driven when a message row is tapped.
     */
    private final MCLibChatRoomActivity     activity;

    private int                             rowResourceId;
    private List<String>                    quickMsgList;
    private MCLibQuickMsgPanelDelegate      delegate;

    /**
     * MCLibQuickMsgListAdapter constructor.
     * 
     * @param activity
     * @param rowResourceId
     * @param quickMsgList
     * @param delegate
     */
    public MCLibQuickMsgListAdapter(MCLibChatRoomActivity activity, int rowResourceId, List<String> quickMsgList, MCLibQuickMsgPanelDelegate delegate) {
        super(activity, rowResourceId, quickMsgList);
        this.rowResourceId = rowResourceId;
        // inflater is a field of MCLibBaseArrayAdapter and is set here for getView to use.
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.quickMsgList = quickMsgList;
        this.delegate = delegate;
    }
  

    @Override
    public int getCount() {
        return quickMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return quickMsgList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final String quickMsg = quickMsgList.get(position);
        // An empty or null entry marks the input row. Example: the list ["", "Hi"] shows the input
        // row at position 0 and "Hi" at position 1.
        if (quickMsg == null || quickMsg.equals("")) {
            // No convertView is reused, so each call inflates the right layout for its entry and
            // the two row kinds never get mixed.
            view = inflater.inflate(R.layout.mc_lib_quick_msg_input_list_row, null);
            final EditText quickMsgEditText = (EditText) view.findViewById(R.id.mcLibAddQuickMsgEditText);
            Button addQuickMsgBtn= (Button) view.findViewById(R.id.mcLibQuickMsgAddBtn);
            
            addQuickMsgBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String newMsg = quickMsgEditText.getText().toString();
                    // Only an empty string is rejected; whitespace is not trimmed, so text such as
                    // " " is still saved.
                    if(newMsg != null && !newMsg.equals("")){
                        MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(getContext());
                        MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(getContext());
                        boolean isSucc = upms.addUserCustomizedQuickMsg(uis.getLoginUserId(), newMsg);
                        if(isSucc){
                            // The new message goes to the end of the list. The EditText keeps its
                            // text because it is not cleared here.
                            quickMsgList.add(newMsg);
                            // Invalidating and then notifying a change makes the list rebuild
                            // every row from the updated list.
                            notifyDataSetInvalidated();
                            notifyDataSetChanged();
                        }
                    }
                    
                }
            });
        }else{
            view = inflater.inflate(rowResourceId, null);
            TextView msgTextView = (TextView) view.findViewById(R.id.mcLibMsgTextView);
            msgTextView.setText(quickMsg);
            ImageButton removeQuickMsg = (ImageButton) view.findViewById(R.id.mcLibRemoveQuickMsgBtn);
            removeQuickMsg.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    showRemoveWarningDialog(quickMsg);
                }
            });
    
            view.setOnClickListener(new View.OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    activity.msgInputEditText.setText(quickMsg);
                    // performClick runs the send button's own click listener as if the user had
                    // tapped it, and only then is the panel closed.
                    activity.sendMsgBtn.performClick();
                    delegate.closeQuickRespPanel();
                }
            });
        }



        return view;
    }


    /**
     * Called from the remove button of a message row with that row's text.
     */
    private void showRemoveWarningDialog(final String msg){
        AlertDialog.Builder alertDialog= new  AlertDialog.Builder(getContext());
        alertDialog.setTitle(R.string.mc_lib_tips);
        alertDialog.setMessage(R.string.mc_lib_confirm_remove_msg);
        alertDialog.setPositiveButton(R.string.mc_lib_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                MCLibUserPrivateMsgService upms = new MCLibUserPrivateMsgServiceImpl(getContext());
                MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(getContext());
                boolean isSucc = upms.removeUserCustomizedQuickMsg(uis.getLoginUserId(), msg);
                if(isSucc){
                    // remove(Object) drops only the first equal entry, so for ["Hi", "Hi"] one
                    // "Hi" is left.
                    quickMsgList.remove(msg);
                    notifyDataSetInvalidated();
                    notifyDataSetChanged();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.mc_lib_cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel closes the dialog without calling the service or changing the list.
                dialog.dismiss();
            }
        });
        
        alertDialog.show();
    }
}
