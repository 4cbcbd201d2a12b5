package com.belbetra.ols.module.team.bean;

public class CldKTeamMessage {
}
