/*
 * Stand-in for the date picker library's selection mode, which no package registry serves:
 * only the mode the app uses, picking a single day.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
