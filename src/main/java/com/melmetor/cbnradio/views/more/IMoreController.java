/*
 * Package-private controller contract for the sheet that adds nothing to IBaseController.
 */
package com.melmetor.cbnradio.views.more;

import com.melmetor.cbnradio.interfaces.IBaseController;

interface IMoreController extends IBaseController {
}
