/*
 * Stores the given context and builds a FavoritesController from it on construction; onDestroy
 * does nothing, so teardown releases neither.
 */
package com.melmetor.cbnradio.views.more;

import android.content.Context;

import com.melmetor.cbnradio.helpers.FavoritesController;

public class MoreController implements IMoreController {


    FavoritesController favoritesController;
    private final Context context;


    MoreController(Context context) {
        this.context = context;
        favoritesController = new FavoritesController(context);
    }

    @Override
    public void onDestroy() {

    }


}
