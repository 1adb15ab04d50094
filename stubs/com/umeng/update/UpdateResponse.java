// Stand-in for the Umeng update SDK (com.umeng.update): the details of an available update (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
