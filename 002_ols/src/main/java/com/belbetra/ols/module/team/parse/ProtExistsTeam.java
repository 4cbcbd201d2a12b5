package com.belbetra.ols.module.team.parse;

public class ProtExistsTeam {
}
