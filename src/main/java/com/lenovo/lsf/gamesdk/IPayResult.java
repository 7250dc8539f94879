package com.lenovo.lsf.gamesdk;

import com.lenovo.api.IPayResultCallback;

/**
 * The game's pay callback: onPayResult(code, ...), codes LenovoGameApi.PAY_*.
 */
public interface IPayResult extends IPayResultCallback {
}
