/*
 * Marker interface that adds no methods to IBaseController.
 */
package com.melmetor.cbnradio.helpers;

import com.melmetor.cbnradio.interfaces.IBaseController;

interface IFavoritesController extends IBaseController {

}
