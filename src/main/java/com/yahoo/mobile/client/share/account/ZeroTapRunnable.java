package com.yahoo.mobile.client.share.account;

/**
 * Registers a zero-tap request for the given account
 */
final class ZeroTapRunnable implements Runnable {

    final AccountManager2 manager;
    private AccountInfo info;
    private AuthCallback callback;

    ZeroTapRunnable(AccountManager2 manager, AccountInfo info, AuthCallback authCallback) {
        this.manager = manager;
        this.info = info;
        this.callback = authCallback;
    }

    @Override
    public final void run() {
        AnchorAlignment align = new AnchorAlignment(manager.context);

        this.manager.anchors.put(info.getYid(), align);

        final RecyclableListener listener = new AlbumsAdapterListener()
                .setYid(info.getYid())
                .setEnabled(true)
                .setProvider(AnchorProvider.ZERO_TAP.toString())
                .build();

        align.provider.attach(listener,callback,new ZeroTapBlockRunnable(this));

    }

}
