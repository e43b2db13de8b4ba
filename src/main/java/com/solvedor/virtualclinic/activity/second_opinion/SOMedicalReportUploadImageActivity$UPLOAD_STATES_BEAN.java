package com.solvedor.virtualclinic.activity.second_opinion;
