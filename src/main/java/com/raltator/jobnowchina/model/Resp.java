package com.raltator.jobnowchina.model;

/**
 * Declares no fields or methods; the response models here extend Resp$SimpleResp.
 */
public class Resp {
}
