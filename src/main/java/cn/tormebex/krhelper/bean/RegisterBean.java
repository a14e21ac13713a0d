/*
 * The register reply carries only BaseBean's status and msg.
 */
package cn.tormebex.krhelper.bean;

public class RegisterBean extends BaseBean {
}
