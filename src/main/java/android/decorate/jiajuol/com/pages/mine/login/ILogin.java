/*
 * Lists the two third-party platforms, sina and qq, used to tag login results.
 */
package android.decorate.jiajuol.com.pages.mine.login;

public interface ILogin {

	enum Type {
		sina,
		qq
	}
}
