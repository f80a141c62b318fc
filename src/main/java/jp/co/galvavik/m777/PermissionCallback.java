package jp.co.galvavik.m777;

class PermissionCallback implements jp.co.galvavik.m777.util.PermissionCallback {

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
