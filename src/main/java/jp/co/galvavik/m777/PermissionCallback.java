package jp.co.galvavik.m777;

import jp.co.galvavik.m777.util.PermissionListener;

class PermissionCallback implements PermissionListener {

    final LoadingFragment owner;

    PermissionCallback(LoadingFragment owner) {
        this.owner = owner;
    }

    /**
     * Raw results are ignored. Only onPermissionGranted leads on, to initializeRalnevan, and a
     * denial does nothing here.
     */
    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionGranted() {
        this.owner.initializeRalnevan();
    }

}
