/*
 * A process-wide event bus for download events. Listeners register with add and leave with remove,
 * and boardCast calls each registered IResponse in insertion order, synchronously on the caller's
 * thread. All three methods lock the same object, so the list is never changed during a delivery
 * from another thread.
 */
package com.briratec.benghuai.download;

import com.briratec.benghuai.interfaces.IResponse;

import java.util.ArrayList;
import java.util.List;

public class DownloadBoarCast {
    private static DownloadBoarCast instance = new DownloadBoarCast();
    private List<IResponse> responseList = new ArrayList<IResponse>();
    /**
     * Used only as the lock object shared by add, remove and boardCast.
     */
    private byte[] syn = new byte[1];

    public static DownloadBoarCast getInstance() {
        return instance;
    }


    public void add(IResponse iResponse) {
        synchronized (syn) {
            responseList.add(iResponse);
        }
    }

    public void remove(IResponse iResponse) {
        synchronized (syn) {
            responseList.remove(iResponse);
        }
    }

    public void boardCast(int what, Object... params) {
        synchronized (syn) {
            System.out.println("DownloadBoarCast==="+responseList.size());
            for (int i = 0; i < responseList.size(); i++) {
                IResponse iResponse = responseList.get(i);
                if (iResponse instanceof IResponse) {
                    iResponse.onBoardCast(what, params);
                }
            }
        }
    }

}
