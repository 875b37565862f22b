package com.android.maya_faceu_android.depend;

import com.drarerix.maker.core.DependProvider;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The depend service: keeps the provider the application registers.
 */
@ServiceImpl(DependService.class)
public class DependServiceImpl implements DependService {

    private DependProvider provider;

    @Override
    public void register(DependProvider provider) {
        this.provider = provider;
    }
}
