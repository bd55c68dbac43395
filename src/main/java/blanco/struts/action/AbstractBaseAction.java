/*
 * Wraps every Struts request in a fixed template: execute is final, logs a start line, hands the
 * work to the subclass's executeAction, and logs an end line in the finally block whatever the
 * outcome. A ValidateException thrown by the subclass has its errors saved on the request and
 * leads to the "validate.error" forward. Any other Exception or Error is printed and leads to the
 * "logout" forward. getMyClassName trims the runtime class name for the log lines.
 */
package blanco.struts.action;

import blanco.struts.exception.ValidateException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class AbstractBaseAction extends Action {

    public abstract ActionForward executeAction(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception;

    public final ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        ActionForward forward = null;

        // 既存のセッションを参照する（新規作成はしない）
        request.getSession(false);
        try {
            final Logger logger = Logger.getLogger(this.getClass());
            logger.info("start: " + getMyClassName(this.getClass().getName())
                    + " EventId[" + request.getParameter("eventId") + "]");

            // 実際の処理はサブクラスに任せる
            forward = executeAction(mapping, form, request, response);

        } catch (ValidateException e) {
            // Stores the exception's ActionErrors in the request so the page behind the
            // validate.error forward can show them; this catch must stay before the Exception
            // catch, which would otherwise take every ValidateException.
            saveErrors(request, e.getActionErrors());

            return mapping.findForward("validate.error");

        } catch (Exception e) {
            // 例外をトレースに出力する
            e.printStackTrace();

            // エラーページに飛ばす
            return mapping.findForward("logout");
        } catch (Error e) {
            // エラーをトレースに出力する
            e.printStackTrace();

            // エラーページに飛ばす
            return mapping.findForward("logout");
        } finally {
            final Logger logger = Logger.getLogger(this.getClass());
            logger.info("end  : " + getMyClassName(this.getClass().getName())
                    + " EventId[" + request.getParameter("eventId") + "]");
        }

        return forward;
    }

    /**
     * このクラスのクラス名(パッケージ無)を取得します。
     * 
     * @param fullClassName
     *            パッケージを含むクラス名
     * @return このクラスのクラス名(パッケージ無)
     */
    private String getMyClassName(final String fullClassName) {
        // Splits on literal dots, e.g. "a.b.FooAction" gives [a, b, FooAction] and the last part,
        // "FooAction", is returned.
        final String[] name = fullClassName.split("\\.");
        // split yields an empty array only when the name consists solely of dots; the full name is
        // then shown instead.
        if (name == null || name.length == 0) {
            return "No Class[" + fullClassName + "]";
        }
        return name[name.length - 1];
    }

}
