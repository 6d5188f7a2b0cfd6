/*
 * Last guide step: the finish button sets the local login flag, opens the class held in
 * goToActivityModel if there is one, and closes this screen.
 */
package com.brasanix.autogen.user.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.lib.android.ui.activity.MCLibGuideSyncActivity;

public class AutoGuideSyncActivity extends MCLibGuideSyncActivity {
    
    @Override
    protected void initFinishButton() {
        Button finishButton = getFinishButton();
        finishButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Writes the flag again here, so it is set even if this step is reached by another
                // route.
                UserMagicActionDictDBUtil.getInstance(AutoGuideSyncActivity.this).updateIsUserLoginAndModifyMC(true, 1);
                // Without a model only finish runs, and the user returns to whatever screen is
                // below.
                if(goToActivityModel != null){
                    Intent intent = new Intent(AutoGuideSyncActivity.this, goToActivityModel.getGoToActicityClass());
                    startActivity(intent);
                }
                finish();
            }
        });
    }
    
}
