/*
 * Narrows the base template for database-backed actions: executeAction is final and forwards the
 * call to executeDbAction with an extra Connection argument. Afterwards, in a finally block, it
 * rolls back and closes that connection when it is non-null.
 */
package blanco.struts.action;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class AbstractDbAction extends AbstractBaseAction {

	public abstract ActionForward executeDbAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, Connection connection)
			throws Exception;

	public final ActionForward executeAction(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		ActionForward forward = null;

		Connection conn = null;

		try {
			// ここでは接続を取得せず、null のまま渡す
			conn = null;

			// サブクラスに処理を委譲
			forward = executeDbAction(mapping, form, request, response, conn);

		} finally {
			if (conn != null) {
				// The nested finally makes close run even when rollback throws.
				try {
					// 最後の掃除
					conn.rollback();
				} finally {
					// 接続を解除
					conn.close();
					conn = null;
				}
			}
		}

		return forward;
	}

}
