/*
 * Stand-in for the outside code-writing library (blanco.ig), which no registry serves.
 * Only what this project calls is here.
 */
package blanco.ig.generator;

/**
 * 生成ツール共通設定Bean (stand-in: holds no settings of its own).
 */
public class GeneratorSetting {
}
