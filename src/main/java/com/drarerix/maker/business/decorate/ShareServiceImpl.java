package com.drarerix.maker.business.decorate;

import my.maya.android.sdk.service_annotation.ServiceImpl;
import my.maya.android.sdk.service_publish_share.PublishShareService;

/**
 * 描述：提供分享服务的向外暴露<br>
 */
@ServiceImpl(PublishShareService.class)
public class ShareServiceImpl implements PublishShareService {
}
