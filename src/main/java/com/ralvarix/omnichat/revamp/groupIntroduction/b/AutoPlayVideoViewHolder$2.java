package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

public final class AutoPlayVideoViewHolder$2 implements com.bumptech.glide.f.f_2 {
    final AutoPlayVideoViewHolder val$viewHolder;

    public AutoPlayVideoViewHolder$2(AutoPlayVideoViewHolder viewHolder) {
        this.val$viewHolder = viewHolder;
    }

    @Override
    public final boolean a(Object resource, Object model) {
        File file = (File) resource;
        this.val$viewHolder.a(file.getAbsolutePath());
        return false;
    }

    @Override
    public final boolean a(GlideException exception, Object model) {
        return false;
    }
}
