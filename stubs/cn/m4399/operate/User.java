// Stand-in for the 4399 operate SDK: a signed-in account.
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String nick;
    private final boolean idCheckedReal;
    private final int idCardState;

    public User(String uid, String nick, boolean idCheckedReal, int idCardState) {
        this.uid = uid;
        this.nick = nick;
        this.idCheckedReal = idCheckedReal;
        this.idCardState = idCardState;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public boolean isIdCheckedReal() {
        return idCheckedReal;
    }

    public int getIdCardState() {
        return idCardState;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", nick=" + nick + "}";
    }
}
