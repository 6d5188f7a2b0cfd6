/*
 * Toggles whether one info-center item is kept as a favourite. isFavorite asks a FavoriteService
 * by module id and item id; addFavor writes the item's JSON content to a file through
 * AutogenFileUtil and then records a FavoriteModel; removeFavor deletes that record. Add and
 * remove both show a toast with the outcome and, on success only, update the isFavor flag and pass
 * it to the abstract updateFavorImageView so a subclass can redraw its icon. Each call builds a
 * new FavoriteServiceImpl from the stored context.
 */
package com.brasanix.autogen.infocenter.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.brasanix.autogen.R;
import com.brasanix.autogen.application.AutoGenApplication;
import com.brasanix.autogen.base.model.FavoriteModel;
import com.brasanix.autogen.base.model.InfoCenterModel;
import com.brasanix.autogen.base.service.FavoriteService;
import com.brasanix.autogen.base.service.impl.FavoriteServiceImpl;
import com.brasanix.autogen.util.AutogenFileUtil;

public abstract class InfoFavorite {

    private Context context;
    private int typeId;
    private long modulesId;
    private InfoCenterModel model;
    private String moduleTitle;
    /**
     * Last known favourite state; written by isFavorite and by a successful addFavor or
     * removeFavor.
     */
    private boolean isFavor;

    public InfoFavorite(Context context, int typeId, long modulesId, InfoCenterModel model,
            String moduleTitle) {
        super();
        this.context = context;
        this.typeId = typeId;
        this.modulesId = modulesId;
        this.model = model;
        this.moduleTitle = moduleTitle;
    }

    public boolean isFavorite() {
        FavoriteService favoriteService = new FavoriteServiceImpl(context);
        isFavor = favoriteService.isFavorite(modulesId, model.getId());
        return isFavor;
    }

    public void addFavor() {

        AutogenFileUtil fileUtil = AutogenFileUtil.getInstance(context);
        // The content file is keyed by type, module and the item id as a string, and is written
        // before the favourite record is added.
        fileUtil.savaFile(typeId, modulesId, model.getId() + "",
                model.getJsonContent());

        FavoriteService favoriteService = new FavoriteServiceImpl(context);

        FavoriteModel favoriteModel = new FavoriteModel();
        favoriteModel.setTypeId(typeId);
        favoriteModel.setModuleId(modulesId);
        favoriteModel.setId(model.getId());
        favoriteModel.setTitle(model.getTitle());
        favoriteModel.setFrom(model.getFrom());
        favoriteModel.setItemName(moduleTitle);

        AutoGenApplication app = (AutoGenApplication) context.getApplicationContext();
        // The module type label comes from the application's module registry, so getModuleModel
        // must return a model for modulesId here.
        String moduleType = app.getModuleModel(modulesId).getModuleAttributeModel().getTitle();

        favoriteModel.setModuleType(moduleType);

        if (favoriteService.addFavorite(favoriteModel)) {
            // The literal duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(context, context.getResources().getString(R.string.favorite_success), 1)
                    .show();
            isFavor = true;
            updateFavorImageView(isFavor);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.favorite_fail), 1)
                    .show();
        }
    }

    public void removeFavor() {
        FavoriteService favoriteService = new FavoriteServiceImpl(context);
        if (favoriteService.deleteFavoriteItem(modulesId, model.getId())) {
            Toast.makeText(context, context.getResources().getString(R.string.delete_success), 1)
                    .show();
            isFavor = false;
            updateFavorImageView(isFavor);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.delete_fail), 1)
                    .show();
        }
    }

    public abstract void updateFavorImageView(boolean isFavor);

}
