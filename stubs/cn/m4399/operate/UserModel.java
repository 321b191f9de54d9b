// Stand-in for the 4399 operate SDK: the signed-in account as the anti-addiction module sends it.
package cn.m4399.operate;

public class UserModel {
    public final String uid;
    public final String accessToken;

    UserModel(String uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }
}
