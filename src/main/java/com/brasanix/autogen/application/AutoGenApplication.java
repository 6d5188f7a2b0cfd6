/*
 * Application-wide store that activities reach by casting getApplication(). It holds the
 * configured module list, the sub-navigation models, an immutable model, the EditTexts whose
 * keyboard closeInput hides, and the running MultiplePanelActivtyGroup. getModuleModel searches
 * the module list by id. The two set...ContentView methods forward panel changes to the stored
 * group, so the group must be registered before they are called.
 */
package com.brasanix.autogen.application;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.brasanix.autogen.base.activity.MultiplePanelActivtyGroup;
import com.brasanix.autogen.base.model.ImmutableModel;
import com.brasanix.autogen.base.model.SubNavModel;
import com.brasanix.autogen.base.model.config.ModuleModel;

import java.util.ArrayList;
import java.util.List;

public class AutoGenApplication extends Application {

    private ArrayList<ModuleModel>    moduleModelList;
    private ArrayList<SubNavModel>    subNavMenuModelList;
    private MultiplePanelActivtyGroup multiplePanelActivtyGroup;
    private ImmutableModel            immutableModel;
    private List<EditText>            editTextList; 
    

    public ArrayList<SubNavModel> getSubNavMenuModelList() {
        return subNavMenuModelList;
    }

    public void setSubNavMenuModelList(
            ArrayList<SubNavModel> subNavMenuModelList) {
        this.subNavMenuModelList = subNavMenuModelList;
    }

    public MultiplePanelActivtyGroup getMultiplePanelActivtyGroup() {
        return multiplePanelActivtyGroup;
    }

    public void setMultiplePanelActivtyGroup(
            MultiplePanelActivtyGroup multiplePanelActivtyGroup) {
        this.multiplePanelActivtyGroup = multiplePanelActivtyGroup;
    }

    public ArrayList<ModuleModel> getModuleModelList() {
        return moduleModelList;
    }

    public void setModuleModelList(ArrayList<ModuleModel> moduleModelList) {
        this.moduleModelList = moduleModelList;
    }

    public ImmutableModel getImmutableModel() {
        return immutableModel;
    }

    public void setImmutableModel(ImmutableModel immutableModel) {
        this.immutableModel = immutableModel;
    }

    /**
     * Linear scan that returns the first module whose id matches, or null if none does; for
     * example, ids [3, 7, 7] with id 7 give the element at index 1. The list must be set before
     * this is called.
     */
    public ModuleModel getModuleModel(long id) {
        ModuleModel moduleModel = null;
        for (int i = 0; i < moduleModelList.size(); i++) {

            if (id == moduleModelList.get(i).getId()) {
                moduleModel = moduleModelList.get(i);
                break;
            }
        }
        return moduleModel;
    }

    public void setInfoContentView(String plugName, Intent intent) {

        getMultiplePanelActivtyGroup().setInfoContentView(plugName, intent);
    }

    public void setPlugContentView(String plugName, Intent intent) {

        getMultiplePanelActivtyGroup().setPlugContentView(plugName, intent);

    }

    public List<EditText> getEditTextList() {
        return editTextList;
    }

    /**
     * Creates the list on the first add, so getEditTextList returns null until then; the same
     * EditText added twice is kept twice.
     */
    public void addEditTextList(EditText editText) {
        if (editTextList == null) {
            editTextList = new ArrayList<EditText>();
        }
        editTextList.add(editText);
    }

}
