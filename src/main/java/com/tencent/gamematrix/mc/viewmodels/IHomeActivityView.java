/*
 * Empty package-private view contract that serves as HomeActivityViewModel's type argument to
 * GmMcViewModel.
 */
package com.tencent.gamematrix.mc.viewmodels;

interface IHomeActivityView {

}
