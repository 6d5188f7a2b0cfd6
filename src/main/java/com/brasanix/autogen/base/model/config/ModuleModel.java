/*
 * Configuration entry that pairs one ModuleAttributeModel with a list of BindingInfoModel name and
 * URL records, inheriting the remaining state from ConfigBaseModel.
 */
package com.brasanix.autogen.base.model.config;

import com.brasanix.autogen.base.model.ConfigBaseModel;

import java.util.ArrayList;

public class ModuleModel extends ConfigBaseModel{
	private static final long serialVersionUID = 1L;

	private ModuleAttributeModel moduleAttributeModel;

    /**
     * Typed as ArrayList, so callers of the setter must pass that concrete type; the field stays
     * null until set.
     */
    private ArrayList<BindingInfoModel> bindingInfoList;

    public ModuleAttributeModel getModuleAttributeModel() {
        return moduleAttributeModel;
    }

    public void setModuleAttributeModel(ModuleAttributeModel moduleAttributeModel) {
        this.moduleAttributeModel = moduleAttributeModel;
    }

    public ArrayList<BindingInfoModel> getBindingInfoList() {
        return bindingInfoList;
    }

    public void setBindingInfoList(ArrayList<BindingInfoModel> bindingInfoList) {
        this.bindingInfoList = bindingInfoList;
    }

}
