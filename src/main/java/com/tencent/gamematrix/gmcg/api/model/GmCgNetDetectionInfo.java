package com.tencent.gamematrix.gmcg.api.model;

/**
 * One result of a network detection (GmCgPlayDetectorListener.onGmCgNetDetectResult); no caller
 * reads its details.
 */
public class GmCgNetDetectionInfo {
}
