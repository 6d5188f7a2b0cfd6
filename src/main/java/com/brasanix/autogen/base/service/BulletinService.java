/*
 * Declares one lookup returning a BulletinModel for an integer notice id.
 */
package com.brasanix.autogen.base.service;

import com.brasanix.autogen.base.model.BulletinModel;

public interface BulletinService {

    public BulletinModel getBulletin(int noticeId);
}
